/*
 * Sorts organisms by code, using a case-insensitive text comparison that accepts null codes.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders organisms by organism code.
 */
public class OrgInfoCodeComparator implements Comparator<OrgInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(OrgInfo first, OrgInfo second) {
        return compareText(first.getOrgCode(), second.getOrgCode());
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        // Both null gives 0, only the first null gives -1 and only the second null gives 1;
        // otherwise "ecoli" and "ECOLI" compare as 0.
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
