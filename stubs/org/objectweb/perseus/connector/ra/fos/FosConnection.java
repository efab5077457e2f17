// Stand-in for the file store library's connection: a small working replacement that stores
// each object as a real file under a root directory.
package org.objectweb.perseus.connector.ra.fos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.objectweb.perseus.fos.api.FosAccess;
import org.objectweb.perseus.fos.api.FosException;
import org.objectweb.perseus.fos.api.FosStructure;

/**
 * Connection to a file store: root/dir/name is one object.
 */
public class FosConnection implements FosAccess {

  private final File root;

  public FosConnection(String root) {
    this.root = new File(root);
  }

  /**
   * The names of the files in dir, none when it is absent.
   */
  public Iterator scan(String dir) throws FosException {
    String[] names = new File(root, dir).list();
    return names == null ? Collections.emptyIterator() : Arrays.asList(names).iterator();
  }

  public boolean exist(String dir, String name) throws FosException {
    return file(dir, name).isFile();
  }

  public void read(String dir, String name, FosStructure fs, Object ctxt) throws FosException {
    try (ObjectInputStream ois =
           new ObjectInputStream(new FileInputStream(file(dir, name)))) {
      fs.readFile(ois, this, ctxt);
    } catch (Exception e) {
      throw new FosException("Cannot read " + dir + "/" + name, e);
    }
  }

  public void write(String dir, String name, FosStructure fs, Object ctxt) throws FosException {
    new File(root, dir).mkdirs();
    try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file(dir, name)))) {
      fs.writeFile(oos, this, ctxt);
    } catch (Exception e) {
      throw new FosException("Cannot write " + dir + "/" + name, e);
    }
  }

  private File file(String dir, String name) {
    return new File(new File(root, dir), name);
  }

  public void delete(String dir, String name) throws FosException {
    if (!file(dir, name).delete()) {
      throw new FosException("Cannot delete " + dir + "/" + name, null);
    }
  }
}
