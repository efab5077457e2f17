package org.objectweb.jorm.api;

import org.objectweb.jorm.type.api.PTypeSpace;
import org.objectweb.medor.eval.prefetch.api.PrefetchCache;

/**
 * Holds the class mappings of a data store.
 */
public interface PMapper {

  PTypeSpace getPTypeSpace();

  PMappingStructuresManager getPMappingStructuresManager();

  PClassMapping lookup(String className) throws PException;

  PrefetchCache getPrefetchCache();
}
