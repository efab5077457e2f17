// Plays the part of the runtime that loads a class mapping: hands out the next id of each
// named generator, stored one file a generator under STORE_DIR.
// Run: mvn -B -q compile && java -cp target/classes examples/GeneratorExample.java STORE_DIR NAME...
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import host.FosMapper;
import host.StringBinder;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.facility.naming.generator.LongGenIncrBinding;
import org.objectweb.jorm.facility.naming.generator.fos.LongGenIncrMapping;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.perseus.connector.ra.fos.FosConnection;

/**
 * Each argument after the store root names a generator, and a leading minus removes that generator
 * instead of handing out its next id.
 */
public class GeneratorExample {

  public static void main(String[] args) throws PException {
    StringBinder binder = new StringBinder();
    LongGenIncrMapping mapping = new LongGenIncrMapping();
    mapping.setPBinder(binder);
    // The binder is set before init, the same order the test setup keeps.
    mapping.init(new FosMapper(), null);
    FosConnection conn = new FosConnection(args[0]);

    for (int i = 1; i < args.length; i++) {
      boolean remove = args[i].startsWith("-");
      String name = remove ? args[i].substring(1) : args[i];
      try {
        LongGenIncrBinding pb = (LongGenIncrBinding) mapping.createPBinding();
        pb.setPName(binder.decodeString(name));
        if (remove) {
          // Reading first moves the binding from unbound to bound. A generator with no file fails
          // here, and the catch below prints the error.
          mapping.read(pb, conn, pb);
          // In PStateGraph status 2 means to delete, so the write that follows removes the
          // generator's file.
          pb.setStatus((byte) 2);
          mapping.write(pb, conn, pb);
          System.out.println(name + " removed");
          continue;
        }
        // A generator that is not yet stored hands out 1 first.
        long id = 1;
        if (mapping.exist(pb, conn)) {
          mapping.read(pb, conn, pb);
          id = pb.paGetNextId();
        } else {
          // Status 3 means to insert, so the write below creates the file.
          pb.setStatus((byte) 3);
        }
        System.out.println(name + " " + id);
        // Storing id + 1 sets up the next run: a first call prints a 1 and stores 2, and the next
        // call prints a 2.
        pb.paSetNextId(id + 1);
        mapping.write(pb, conn, pb);
      } catch (PException e) {
        System.out.println(name + ": " + e.getMessage());
      }
    }

    List<String> stored = new ArrayList<String>();
    for (Iterator it = mapping.getPNameIterator(conn); it.hasNext();) {
      stored.add(((PName) it.next()).encodeString());
    }
    // The names are sorted because the directory listing gives no fixed order.
    Collections.sort(stored);
    System.out.println("stored: " + String.join(" ", stored));
  }
}
