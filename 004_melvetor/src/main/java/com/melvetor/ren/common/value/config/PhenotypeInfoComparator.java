/*
 * Sorts phenotypes on two keys, organism name first and then phenotype name, each compared
 * case-insensitively with nulls first.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders phenotypes by organism name, then by phenotype name.
 */
public class PhenotypeInfoComparator implements Comparator<PhenotypeInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(PhenotypeInfo first, PhenotypeInfo second) {
        // A missing organism counts as a null name, so phenotypes without an organism sort before
        // all others.
        String org1 = first.getOrganism() == null ? null : first.getOrganism().getOrgName();
        String org2 = second.getOrganism() == null ? null : second.getOrganism().getOrgName();
        int result = compareText(org1, org2);
        // Example: organism names "Kleb" and "KLEB" compare as 0, so the phenotype names decide
        // the order.
        return result != 0 ? result : compareText(first.getName(), second.getName());
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
