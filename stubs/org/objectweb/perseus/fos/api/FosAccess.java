// Stand-in for the file store library's access type: a small working replacement.
package org.objectweb.perseus.fos.api;

/**
 * Access to a file store, handed to a FosStructure.
 */
public interface FosAccess {
}
