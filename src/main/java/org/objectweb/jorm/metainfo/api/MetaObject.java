package org.objectweb.jorm.metainfo.api;

/**
 * Meta information of a persistent element.
 */
public interface MetaObject {
}
