/*
 * Sorts DeducedDrugInfo values by the code of the drug they wrap, ignoring case. An entry whose
 * drug is null gets a null code, so it sorts with the null-code entries, before all others.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders deducible drugs by drug code.
 */
public class DeducedDrugInfoCodeComparator implements Comparator<DeducedDrugInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(DeducedDrugInfo first, DeducedDrugInfo second) {
        String code1 = first.getDrugInfo() == null ? null : first.getDrugInfo().getDrugCode();
        String code2 = second.getDrugInfo() == null ? null : second.getDrugInfo().getDrugCode();
        return compareText(code1, code2);
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            // E.g. (null, "AM") gives -1 and ("AM", null) gives 1.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
