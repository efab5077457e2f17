package org.objectweb.jorm.api;

/**
 * Failure of the data store underneath.
 */
public class PExceptionIO extends PException {

  public PExceptionIO(Exception cause, String msg) {
    super(cause, msg);
  }
}
