package org.objectweb.jorm.api;

/**
 * Accessor whose fields are reached by name.
 */
public interface PAccessorGen extends PAccessor {

  void paSetLongField(String fn, long value);

  long paGetLongField(String fn);
}
