package org.objectweb.jorm.api;

/**
 * Control side of a class mapping.
 */
public interface PClassMappingCtrl {
}
