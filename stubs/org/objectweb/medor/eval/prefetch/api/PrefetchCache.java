// Stand-in for the query library's prefetch cache: a small working replacement.
package org.objectweb.medor.eval.prefetch.api;

import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.tuple.api.Tuple;

/**
 * Tuples fetched ahead, by index, holder and transaction context.
 */
public interface PrefetchCache {

  Tuple getPrefetchTuple(Object index, Object holder, Object txctx) throws MedorException;
}
