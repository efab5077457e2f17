package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.api.PException;

/**
 * Persistent name of an object.
 */
public interface PName {

  String encodeString() throws PException;
}
