package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.api.PException;

/**
 * Decodes PNames from their string form.
 */
public interface PNameCoder {

  PName decodeString(String en) throws PException;
}
