package org.objectweb.jorm.metainfo.api;

/**
 * Meta information of a persistent class.
 */
public interface Class extends MetaObject {
}
