// Stand-in for the logging library's levels: a small working replacement.
package org.objectweb.util.monolog.api;

/**
 * Logging levels.
 */
public class BasicLevel {

  public static final int DEBUG = 10;
}
