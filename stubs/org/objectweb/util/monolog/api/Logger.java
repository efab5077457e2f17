// Stand-in for the logging library's logger: a small working replacement.
package org.objectweb.util.monolog.api;

/**
 * Writes messages at a level.
 */
public interface Logger {

  boolean isLoggable(int level);

  void log(int level, Object message);
}
