package org.objectweb.jorm.api;

import org.objectweb.jorm.naming.api.PName;

/**
 * Binds a named object to its class mapping.
 */
public interface PBinding {

  void init(PClassMapping pcm);

  byte getStatus();

  PName getPName();
}
