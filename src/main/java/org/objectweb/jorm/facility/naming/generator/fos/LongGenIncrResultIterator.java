package org.objectweb.jorm.facility.naming.generator.fos;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.objectweb.jorm.api.PNameIterator;
import org.objectweb.jorm.naming.api.PBinder;

/**
 * Iterator over a collection of PName decoded from the identifiers
 * of a string iterator.
 */
class LongGenIncrResultIterator implements PNameIterator {

  private Iterator strIt;
  /**
   * Only decodeString is used, so any PBinder that can decode encoded names fits.
   */
  private PBinder pnc;

  /**
   * Constructor
   * @param it the identifers iterator
   * @param pnc the PName coder
   */
  LongGenIncrResultIterator(Iterator it, PBinder pnc)    {
    this.pnc      = pnc;
    this.strIt    = it;
  }

  // Implementation of Iterator's interface

  public boolean hasNext() {
    return strIt.hasNext();
  }

  /**
   * Any failure here, including running past the end, is rethrown as NoSuchElementException
   * carrying only the message.
   */
  public Object next() throws NoSuchElementException {
    try {
      return pnc.decodeString(
                                  (String) strIt.next()
                                  );
    } catch (Exception e) {
      throw new NoSuchElementException( "Cannot decode to a PName: "+e.getMessage());
    }
  }

  /**
   * Files cannot be removed through this iterator.
   */
  public void remove() throws UnsupportedOperationException, IllegalStateException {
    throw new UnsupportedOperationException();
  }

  public void close() {}
}
