// Stand-in for the query library's exception: a small working replacement.
package org.objectweb.medor.api;

/**
 * Failure of a query or of its results.
 */
public class MedorException extends Exception {

  public MedorException(String msg) {
    super(msg);
  }
}
