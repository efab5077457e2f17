/*
 * Exercises LongGenIncrMapping against real files in a fresh temporary folder, through one mapper,
 * binder and connection built again for each test. The helpers build bindings in a chosen
 * PStateGraph status. store writes from status 3, and readBack reads from status 0 and checks that
 * the read left status 1. The tests cover PType registration, insert, update and delete, reads
 * through a name-keyed accessor, prefetched reads, existence checks, name iteration with subtypes,
 * logging, and the calls the protocol refuses.
 */
package org.objectweb.jorm.facility.naming.generator.fos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import host.FosMapper;
import host.StringBinder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PAccessorGen;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.api.PExceptionNoDSI;
import org.objectweb.jorm.api.PExceptionProtocol;
import org.objectweb.jorm.facility.naming.generator.LongGenIncrBinding;
import org.objectweb.jorm.mapper.fos.lib.FosPMappingStructuresManager;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.perseus.connector.ra.fos.FosConnection;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;

/**
 * The jobs of LongGenIncrMapping, joined as the runtime joins them, and their error paths.
 */
public class LongGenIncrMappingTest {

  /**
   * Each test gets an empty root, so files stored by one test never reach another.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private FosMapper mapper = new FosMapper();
  private StringBinder binder = new StringBinder();
  private LongGenIncrMapping mapping = new LongGenIncrMapping();
  private FosConnection conn;

  @Before
  public void setUp() throws PException {
    mapping.setPBinder(binder);
    // setPBinder comes before init because registersItsPType expects the binder to hold the
    // mapping's PType after init.
    mapping.init(mapper, null);
    conn = new FosConnection(tmp.getRoot().getPath());
  }

  private LongGenIncrBinding binding(String name, int status) throws PException {
    LongGenIncrBinding pb = (LongGenIncrBinding) mapping.createPBinding();
    pb.setPName(binder.decodeString(name));
    pb.setStatus((byte) status);
    return pb;
  }

  /**
   * Status 3 means to insert, so this write creates the file and, as the next test checks, leaves
   * the binding at status 1.
   */
  private LongGenIncrBinding store(String name, long nextId) throws PException {
    LongGenIncrBinding pb = binding(name, 3);
    pb.paSetNextId(nextId);
    mapping.write(pb, conn, pb);
    return pb;
  }

  private long readBack(String name) throws PException {
    LongGenIncrBinding pb = binding(name, 0);
    mapping.read(pb, conn, pb);
    assertEquals(1, pb.getStatus());
    return pb.paGetNextId();
  }

  /**
   * Encodes the names in iterator order; callers compare the result with ordered lists, so that
   * order matters.
   */
  private List<String> names(Iterator it) throws PException {
    List<String> l = new ArrayList<String>();
    while (it.hasNext()) {
      l.add(((PName) it.next()).encodeString());
    }
    return l;
  }

  /** An accessor that holds its long fields by name. */
  static class GenAccessor extends java.util.HashMap<String, Long> implements PAccessorGen {
    public void paSetLongField(String fn, long value) { put(fn, value); }
    /**
     * Unboxing makes a field that was never set fail with a NullPointerException rather than
     * return 0.
     */
    public long paGetLongField(String fn) { return get(fn); }
  }

  @Test
  public void registersItsPType() {
    // createPType returns the existing Type for a known name, and the empty supertype array adds
    // no links. assertSame therefore checks that the binder holds exactly the type the mapping
    // registered.
    assertSame(mapper.createPType(mapping.getClassName(), new String[0][]), binder.getPType());
    assertEquals(mapping.getClassName(), mapping.getPType().getJormName());
    assertEquals(LongGenIncrMapping.FOS_DIRNAME, ((FosPMappingStructuresManager)
        mapper.getPMappingStructuresManager()).getDirName(mapping.getClassName()));
    assertThrows(PException.class, () -> mapping.classDefined(null));
  }

  @Test
  public void writeInsertsUpdatesAndDeletes() throws PException {
    LongGenIncrBinding pb = store("a", 5);
    assertTrue(new File(tmp.getRoot(), LongGenIncrMapping.FOS_DIRNAME + "/a").isFile());
    assertEquals(1, pb.getStatus());
    assertEquals(5, readBack("a"));

    // From status 1 a write stays at 1 in PStateGraph, so this write updates the stored value in
    // place.
    pb.paSetNextId(6);
    mapping.write(pb, conn, pb);
    assertEquals(6, readBack("a"));

    // Status 2 makes the write delete the file and drop the binding back to 0.
    pb.setStatus((byte) 2);
    mapping.write(pb, conn, pb);
    assertEquals(0, pb.getStatus());
    assertFalse(mapping.exist(binding("a", 0), conn));
  }

  @Test
  public void readsIntoBindingOrGenericAccessor() throws PException {
    store("a", 9);
    GenAccessor pa = new GenAccessor();
    LongGenIncrBinding pb = binding("a", 0);
    mapping.read(pb, conn, pa);
    // The mapping puts the value under the field name nextId, and the write at the next step reads
    // it back from the same key.
    assertEquals(Long.valueOf(9), pa.get("nextId"));
    assertEquals(1, pb.getStatus());

    pa.put("nextId", 10L);
    mapping.write(pb, conn, pa);
    assertEquals(10, readBack("a"));

    LongGenIncrBinding missing = binding("b", 0);
    assertThrows(PExceptionNoDSI.class, () -> mapping.read(missing, conn, missing));
    // A failed read leaves the status unchanged instead of binding it.
    assertEquals(0, missing.getStatus());
  }

  @Test
  public void prefetchedReadTakesTheTupleElseTheFile() throws PException {
    Object txctx = new Object();
    LongGenIncrBinding pb = binding("p", 0);
    // The cache answers only for pb's own PName object, compared by identity. Its tuple gives 42
    // at index 2 and -1 at any other index, so this read takes nextId from the tuple with no file
    // for p.
    mapper.setPrefetchCache((index, holder, tx) -> index == pb.getPName()
        ? i -> i == 2 ? 42 : -1 : null);
    mapping.read(pb, conn, pb, txctx);
    assertEquals(42, pb.paGetNextId());
    assertEquals(1, pb.getStatus());

    store("a", 7);
    LongGenIncrBinding a = binding("a", 0);
    // For a the cache returns null, and the value 7 comes from the file.
    mapping.read(a, conn, a, txctx);
    assertEquals(7, a.paGetNextId());
    LongGenIncrBinding p = binding("p", 0);
    // A fresh binding for p carries a new PName object from decodeString, so the identity check
    // misses, and with no file for p the read fails.
    assertThrows(PExceptionNoDSI.class, () -> mapping.read(p, conn, p, null));
  }

  @Test
  public void existsOnlyWhenStored() throws PException {
    store("a", 1);
    assertTrue(mapping.exist(binding("a", 0), conn));
    assertFalse(mapping.exist(binding("b", 0), conn));
  }

  @Test
  public void iteratesNamesWithSubTypes() throws PException {
    assertNull(mapping.getSubPCMs());
    // With nothing stored, the directory is absent and the scan yields no names.
    assertEquals(Arrays.asList(), names(mapping.getPNameIterator(conn)));
    // Makes Sub a direct subtype of the mapping's class and maps Sub to a mapping whose iterator
    // yields only s.
    mapper.createPType("Sub", new String[][] {{mapping.getClassName()}});
    mapper.map("Sub", (c, sub, pf, tx) ->
        new LongGenIncrResultIterator(Arrays.asList("s").iterator(), binder));
    assertEquals(Arrays.asList("s"), names(mapping.getPNameIterator(conn, true, false, null)));

    store("a", 1);
    // The one-argument form leaves out subtypes, so s is absent here.
    assertEquals(Arrays.asList("a"), names(mapping.getPNameIterator(conn)));
    // The class's own names come before those of its subtypes, giving a then s.
    assertEquals(Arrays.asList("a", "s"), names(mapping.getPNameIterator(conn, true, false, null)));
  }

  @Test
  public void logsInsert() throws PException {
    List<Object> logged = new ArrayList<Object>();
    mapping.setLogger(new Logger() {
      // The logger accepts only DEBUG, so the test sees only messages logged at that level.
      public boolean isLoggable(int level) { return level == BasicLevel.DEBUG; }
      public void log(int level, Object message) { logged.add(message); }
    });
    store("a", 1);
    assertTrue(logged.contains("Insert"));
  }

  @Test
  public void refusesWhatTheProtocolForbids() throws PException {
    LongGenIncrBinding unbound = binding("a", 0);
    // PStateGraph refuses a write from status 0 and a read from status 3; the status stays as it
    // was after each refusal.
    assertThrows(PExceptionProtocol.class, () -> mapping.write(unbound, conn, unbound));
    assertEquals(0, unbound.getStatus());
    LongGenIncrBinding toInsert = binding("a", 3);
    assertThrows(PExceptionProtocol.class, () -> mapping.read(toInsert, conn, toInsert));
    assertEquals(3, toInsert.getStatus());

    // A null accessor, a plain PAccessor, a null connection and a connection that is not a
    // FosConnection are each refused with PExceptionProtocol.
    assertThrows(PExceptionProtocol.class, () -> mapping.write(toInsert, conn, null));
    assertThrows(PExceptionProtocol.class, () -> mapping.read(unbound, conn, new PAccessor() { }));
    assertThrows(PExceptionProtocol.class, () -> mapping.write(toInsert, null, toInsert));
    assertThrows(PExceptionProtocol.class, () -> mapping.getPNameIterator(new Object()));

    Iterator bad = new LongGenIncrResultIterator(Arrays.asList("x").iterator(), new StringBinder() {
      public PName decodeString(String en) { throw new IllegalArgumentException(en); }
    });
    // When the decoder throws, next reports a NoSuchElementException rather than the decoder's
    // IllegalArgumentException.
    assertThrows(NoSuchElementException.class, bad::next);
  }
}
