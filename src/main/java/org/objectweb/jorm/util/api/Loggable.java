package org.objectweb.jorm.util.api;

/**
 * An object that takes a logger.
 */
public interface Loggable {
}
