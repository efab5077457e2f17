// Stand-in for the logging library's logger factory: a small working replacement.
package org.objectweb.util.monolog.api;

/**
 * Makes loggers.
 */
public interface LoggerFactory {
}
