/*
 * Holds a lab technologist's display name and id, with an ordering for sorted lists.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class LabTechInfo extends AbstractValueObject implements Comparable<LabTechInfo> {

    private static final long serialVersionUID = 1L;

    private String labTechDisplayName;
    private String labTechId;

    public LabTechInfo() {
    }

    public void setLabTechDisplayName(String labTechDisplayName) {
        this.labTechDisplayName = labTechDisplayName;
    }

    public void setLabTechId(String labTechId) {
        this.labTechId = labTechId;
    }

    /** By display name, then by id: one entry per technologist, in the order of their names. */
    public int compareTo(LabTechInfo other) {
        // Both display names must be non-null, and when the names are equal both ids must be too.
        // Example: "Ann"/"2" sorts before "Ann"/"3", and "Ann" sorts before "Bob". The comparison
        // is case-sensitive.
        int byName = labTechDisplayName.compareTo(other.labTechDisplayName);
        return byName != 0 ? byName : labTechId.compareTo(other.labTechId);
    }
}
