package org.objectweb.jorm.api;

/**
 * An operation called against the protocol: wrong state, argument or connection.
 */
public class PExceptionProtocol extends PException {

  public PExceptionProtocol(String msg) {
    super(msg);
  }

  public PExceptionProtocol(Exception cause, String msg) {
    super(cause, msg);
  }
}
