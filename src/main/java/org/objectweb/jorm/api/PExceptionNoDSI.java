package org.objectweb.jorm.api;

/**
 * No data store instance matches the identifier.
 */
public class PExceptionNoDSI extends PException {

  public PExceptionNoDSI(String msg) {
    super(msg);
  }
}
