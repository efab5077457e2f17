/*
 * Chains several PName iterators into one. The given first iterator comes first when it is not
 * null, then one iterator per sub class mapping, each asked with withSubType true so that deeper
 * subtypes come along. Iteration drains them in that order, and close closes all of them, whether
 * reached or not.
 */
package org.objectweb.jorm.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.api.PNameIterator;

/**
 * Iterator over the PNames of a class, when given, then of each of its sub class mappings.
 */
public class MultiplePNameIterator implements PNameIterator {

  private final List<PNameIterator> its = new ArrayList<PNameIterator>();
  /**
   * Index of the iterator being drained. It only grows, and a value of its.size() means every
   * iterator is spent.
   */
  private int current = 0;

  public MultiplePNameIterator(PClassMapping[] subPCMs, PNameIterator first, Object conn,
                               boolean prefetching, Object txctx) throws PException {
    if (first != null) {
      its.add(first);
    }
    for (PClassMapping pcm : subPCMs) {
      its.add(pcm.getPNameIterator(conn, true, prefetching, txctx));
    }
  }

  public MultiplePNameIterator(PClassMapping[] subPCMs, Object conn,
                               boolean prefetching, Object txctx) throws PException {
    this(subPCMs, null, conn, prefetching, txctx);
  }

  public boolean hasNext() {
    // Skips spent iterators. For example, an empty first iterator followed by one holding s moves
    // current from 0 to 1, so hasNext returns true.
    while (current < its.size() && !its.get(current).hasNext()) {
      current++;
    }
    return current < its.size();
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return its.get(current).next();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public void close() {
    for (PNameIterator it : its) {
      it.close();
    }
  }
}
