// Stand-in for the runtime that loads class mappings: a plain mapper on a file store that
// keeps the PTypes, the class mappings and the prefetch cache in memory.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PMappingCallback;
import org.objectweb.jorm.api.PMappingStructuresManager;
import org.objectweb.jorm.mapper.fos.lib.FosPMappingStructuresManager;
import org.objectweb.jorm.type.api.PType;
import org.objectweb.jorm.type.api.PTypeSpace;
import org.objectweb.medor.eval.prefetch.api.PrefetchCache;

/**
 * Mapper and type space of a file store.
 */
public class FosMapper implements PMappingCallback, PTypeSpace {

  private final Map<String, Type> types = new HashMap<String, Type>();
  private final Map<String, PClassMapping> mappings = new HashMap<String, PClassMapping>();
  private final FosPMappingStructuresManager pmsm = new FosPMappingStructuresManager();
  private PrefetchCache prefetchCache;

  public PTypeSpace getPTypeSpace() { return this; }

  public PMappingStructuresManager getPMappingStructuresManager() { return pmsm; }

  public PrefetchCache getPrefetchCache() { return prefetchCache; }

  public void setPrefetchCache(PrefetchCache pc) { prefetchCache = pc; }

  public PClassMapping lookup(String className) { return mappings.get(className); }

  public void map(String className, PClassMapping pcm) { mappings.put(className, pcm); }

  /**
   * Makes or returns the PType of jormName, a direct subtype of each type named in superTypes.
   */
  public PType createPType(String jormName, String[][] superTypes) {
    Type t = type(jormName);
    for (String[] names : superTypes) {
      for (String name : names) {
        List<PType> direct = type(name).direct;
        if (!direct.contains(t)) {
          direct.add(t);
        }
      }
    }
    return t;
  }

  private Type type(String name) {
    return types.computeIfAbsent(name, Type::new);
  }

  /**
   * A name and its direct subtypes.
   */
  static class Type implements PType {

    private final String name;
    private final List<PType> direct = new ArrayList<PType>();

    Type(String name) { this.name = name; }

    public String getJormName() { return name; }

    public PType[] getDirectSubTypes() { return direct.toArray(new PType[0]); }

    public PType[] getSubTypes() {
      List<PType> all = new ArrayList<PType>();
      for (PType t : direct) {
        all.add(t);
        all.addAll(Arrays.asList(t.getSubTypes()));
      }
      return all.toArray(new PType[0]);
    }
  }
}
