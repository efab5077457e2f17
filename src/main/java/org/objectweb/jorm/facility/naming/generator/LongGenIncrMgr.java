package org.objectweb.jorm.facility.naming.generator;

/**
 * Base of the class mappings of the LongGenIncr generator.
 */
public abstract class LongGenIncrMgr {
}
