package org.objectweb.jorm.type.api;

import org.objectweb.jorm.api.PException;

/**
 * Creates the PTypes of classes and their subtype links.
 */
public interface PTypeSpace {

  PType createPType(String jormName, String[][] superTypes) throws PException;
}
