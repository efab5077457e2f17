package org.objectweb.jorm.api;

/**
 * Error of the persistence layer.
 */
public class PException extends Exception {

  public PException(String msg) {
    super(msg);
  }

  public PException(Exception cause, String msg) {
    super(msg, cause);
  }
}
