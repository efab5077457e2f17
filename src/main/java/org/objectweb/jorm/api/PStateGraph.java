package org.objectweb.jorm.api;

/**
 * State graph of a binding. Statuses: 0 unbound, 1 bound, 2 to delete, 3 to insert.
 * Actions: 5 exist, 6 read, 7 write. The answer 5 means the action is refused.
 */
public class PStateGraph {

  private static final byte[][] NEXT = {
    {0, 1, 5},
    {1, 1, 1},
    {2, 5, 0},
    {3, 5, 1}
  };

  public static byte nextStatePBinding(byte status, byte action) {
    if (status < 0 || status >= NEXT.length || action < 5 || action > 7) {
      return 5;
    }
    return NEXT[status][action - 5];
  }
}
