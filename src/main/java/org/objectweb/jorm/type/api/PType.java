package org.objectweb.jorm.type.api;

/**
 * Persistent type of a class.
 */
public interface PType {

  String getJormName();

  PType[] getDirectSubTypes();

  PType[] getSubTypes();
}
