package org.objectweb.jorm.api;

/**
 * The mapper as a class mapping sees it at init.
 */
public interface PMappingCallback extends PMapper {
}
