// Stand-in for the file store library's exception: a small working replacement.
package org.objectweb.perseus.fos.api;

/**
 * Failure of the file store.
 */
public class FosException extends Exception {

  public FosException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
