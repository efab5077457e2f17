package org.objectweb.jorm.api;

import org.objectweb.jorm.naming.api.PName;

/**
 * Sets the status and the name of a binding.
 */
public interface PBindingCtrl {

  void setStatus(byte status);

  void setPName(PName pn);
}
