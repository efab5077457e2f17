package org.objectweb.jorm.facility.naming.generator;

import org.objectweb.jorm.api.PAccessor;

/**
 * Accessor of a LongGenIncr generator: the next id it hands out.
 */
public interface LongGenIncrAccessor extends PAccessor {

  void paSetNextId(long val);

  long paGetNextId();
}
