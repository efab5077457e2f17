// Stand-in for the query library's tuple: a small working replacement.
package org.objectweb.medor.tuple.api;

import org.objectweb.medor.api.MedorException;

/**
 * A row of a query's result.
 */
public interface Tuple {

  long getLong(int index) throws MedorException;
}
