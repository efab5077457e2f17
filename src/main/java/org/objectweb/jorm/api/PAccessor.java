package org.objectweb.jorm.api;

/**
 * Gives access to the persistent fields of an object.
 */
public interface PAccessor {
}
