package org.objectweb.jorm.api;

/**
 * Mapping of a class onto a data store.
 */
public interface PClassMapping {

  PNameIterator getPNameIterator(Object conn, boolean withSubType, boolean prefetching,
                                 Object txctx) throws PException;

  /**
   * Configures the reference fields of a mapping.
   */
  interface ReferenceConfigurator {
  }
}
