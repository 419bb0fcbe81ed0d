/*
 * Sorts VitekDrugInfo values by drug code through compareText, with null codes first and case
 * ignored, so "am" and "AM" compare as 0 and a sorted set keeps only one of them.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders drugs by drug code.
 */
public class DrugInfoCodeComparator implements Comparator<VitekDrugInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(VitekDrugInfo first, VitekDrugInfo second) {
        return compareText(first.getDrugCode(), second.getDrugCode());
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
