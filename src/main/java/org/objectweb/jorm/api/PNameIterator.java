package org.objectweb.jorm.api;

import java.util.Iterator;

/**
 * Iterator over PNames, closed after use.
 */
public interface PNameIterator extends Iterator {

  void close();
}
