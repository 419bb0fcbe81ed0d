package com.melvetor.ren.domain.filterfields;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for blank string.
 * 
 *
 */
public class BlankComparator implements Comparator<String>, Serializable {

  /** Blank field. */
  public static final String BLANK = "<blank>";

  /**
   * Compare two string.
   * 
   * @param s1
   *          the first string
   * @param s2
   *          the second string
   * @return the result of the compare
   */
  public int compare(String s1, String s2) {
    // Case-insensitive, so values differing only in case compare equal; null arguments throw.
    if (s1.equalsIgnoreCase(s2)) {
      return 0;
    }

    else if (s1.equals(BLANK)) {
      // The blank marker sorts after every other value, e.g. "<blank>" after "zeta".
      return 1;
    } else if (s2.equals(BLANK)) {
      return -1;
    }
    return s1.toLowerCase().compareTo(s2.toLowerCase());
  }
}
