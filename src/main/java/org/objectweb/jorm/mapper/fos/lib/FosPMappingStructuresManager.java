/*
 * Keeps in memory the class names declared and defined on a file store, and the directory name
 * recorded for each class.
 */
package org.objectweb.jorm.mapper.fos.lib;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.objectweb.jorm.api.PMappingStructuresManager;

/**
 * Records the classes declared and defined on a file store, and the directory of each class.
 */
public class FosPMappingStructuresManager implements PMappingStructuresManager {

  private final Set<String> declared = new HashSet<String>();
  private final Set<String> defined = new HashSet<String>();
  private final Map<String, String> dirNames = new HashMap<String, String>();

  public void declareClass(String className) {
    declared.add(className);
  }

  public void classDefined(String className) {
    defined.add(className);
  }

  public void addDirName(String className, String dirName) {
    // A later call for the same class replaces its directory. getDirName returns null for a class
    // that was never added.
    dirNames.put(className, dirName);
  }

  public String getDirName(String className) {
    return dirNames.get(className);
  }
}
