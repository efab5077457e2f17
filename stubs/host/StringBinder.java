// Stand-in for the runtime that loads class mappings: a binder whose PName is a plain string.
package host;

import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.jorm.type.api.PType;

/**
 * Binder whose PName encodes to the string it was decoded from.
 */
public class StringBinder implements PBinder {

  private PType ptype;

  public PName decodeString(String en) {
    return () -> en;
  }

  public PType getPType() { return ptype; }

  public void setPType(PType pt) { ptype = pt; }
}
