package org.objectweb.jorm.facility.naming.generator;

import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PBindingCtrl;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.naming.api.PName;

/**
 * Binding of a LongGenIncr generator. It holds the generator's nextId, so it is its own accessor.
 */
public class LongGenIncrBinding implements PBinding, PBindingCtrl, LongGenIncrAccessor {

  private PName pname;
  private byte status;
  private long nextId;

  public void init(PClassMapping pcm) {
    status = 0;
  }

  public byte getStatus() { return status; }

  public void setStatus(byte s) { status = s; }

  public PName getPName() { return pname; }

  public void setPName(PName pn) { pname = pn; }

  public long paGetNextId() { return nextId; }

  public void paSetNextId(long val) { nextId = val; }
}
