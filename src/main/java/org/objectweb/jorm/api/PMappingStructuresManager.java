package org.objectweb.jorm.api;

/**
 * Registers the classes whose structures a data store holds.
 */
public interface PMappingStructuresManager {

  void declareClass(String className) throws PException;

  void classDefined(String className) throws PException;
}
