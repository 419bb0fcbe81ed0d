/*
 * Sorts BenchInfo values by name through compareText, which puts a null name before any text and
 * otherwise compares ignoring case.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders benches by name.
 */
public class BenchInfoNameComparator implements Comparator<BenchInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(BenchInfo first, BenchInfo second) {
        return compareText(first.getName(), second.getName());
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            // Two nulls give 0, a null first gives -1 and a null second gives 1; e.g. (null, "A")
            // is -1.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
