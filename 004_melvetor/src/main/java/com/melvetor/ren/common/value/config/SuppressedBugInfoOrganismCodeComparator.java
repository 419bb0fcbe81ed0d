/*
 * Sorts suppressed organism entries by the code of their organism, using a case-insensitive text
 * comparison that accepts nulls.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders suppressed organisms by organism code.
 */
public class SuppressedBugInfoOrganismCodeComparator implements Comparator<SuppressedBugInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(SuppressedBugInfo first, SuppressedBugInfo second) {
        // An entry with no organism counts as a null code, so it sorts before every entry that has
        // one.
        String code1 = first.getOrgInfo() == null ? null : first.getOrgInfo().getOrgCode();
        String code2 = second.getOrgInfo() == null ? null : second.getOrgInfo().getOrgCode();
        return compareText(code1, code2);
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        // Both null gives 0, only the first null gives -1 and only the second null gives 1;
        // otherwise "sa" and "SA" compare as 0.
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
