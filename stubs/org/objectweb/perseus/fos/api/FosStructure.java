// Stand-in for the file store library's structure type: a small working replacement.
package org.objectweb.perseus.fos.api;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes the content of a stored file.
 */
public interface FosStructure {

  void readFile(ObjectInputStream ois, FosAccess conn, Object ctxt) throws Exception;

  void writeFile(ObjectOutputStream oos, FosAccess conn, Object ctxt) throws Exception;
}
