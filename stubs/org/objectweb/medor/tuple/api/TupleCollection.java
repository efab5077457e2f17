// Stand-in for the query library's tuple collection: a small working replacement.
package org.objectweb.medor.tuple.api;

/**
 * The rows of a query's result.
 */
public interface TupleCollection {
}
