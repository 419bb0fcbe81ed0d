/*
 * Holds a drug's code and name, with identity based on the code alone. Two instances with the same
 * code but different names are equal, hash the same and show the same text.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class VitekDrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String drugCode;
    private String drugName;

    public VitekDrugInfo(String drugCode, String drugName) {
        this.drugCode = drugCode;
        this.drugName = drugName;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    /** Two drugs are equal when their codes are. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VitekDrugInfo)) {
            return false;
        }
        String otherCode = ((VitekDrugInfo) other).drugCode;
        // A null code equals only another null code.
        return drugCode == null ? otherCode == null : drugCode.equals(otherCode);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal codes give equal hashes, and a null code hashes to 0, so
        // instances work as HashSet or HashMap keys.
        return drugCode == null ? 0 : drugCode.hashCode();
    }

    @Override
    public String toString() {
        // Gives the code, not the name; returns null when there is no code.
        return drugCode;
    }
}
