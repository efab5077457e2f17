package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.type.api.PType;

/**
 * Coder of the PNames of one class, keeping that class's PType.
 */
public interface PBinder extends PNameCoder {

  PType getPType();

  void setPType(PType pt);
}
