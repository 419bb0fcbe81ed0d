/*
 * Summarizes an SRF organism with its biopattern summaries; the two constructors fill different
 * fields, so which getters return data depends on how the instance was built.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;

public class SRFOrganismSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SRFOrganismHandle orgHandle;
    private SRFBiopatternSummary[] biopatternSummary;
    private CardDefinitionHandle cardDefHandle;
    private CardDefinitionHandle taxonCardHandle;
    private boolean usedByActiveIsolates;

    /**
     * Sets only the card definition and the biopatterns; getOrgHandle then returns null, and
     * usedByActiveIsolates stays false.
     */
    public SRFOrganismSummary(CardDefinitionHandle cardDefHandle, SRFBiopatternSummary[] biopatternSummary) {
        this.cardDefHandle = cardDefHandle;
        this.biopatternSummary = biopatternSummary;
    }

    /**
     * Sets the organism handle, taxon card, biopatterns and usage flag, leaving cardDefHandle
     * null.
     */
    public SRFOrganismSummary(SRFOrganismHandle orgHandle, boolean usedByActiveIsolates, CardDefinitionHandle taxonCardHandle, SRFBiopatternSummary[] biopatternSummary) {
        this.orgHandle = orgHandle;
        this.taxonCardHandle = taxonCardHandle;
        this.biopatternSummary = biopatternSummary;
        this.usedByActiveIsolates = usedByActiveIsolates;
    }

    public SRFOrganismHandle getOrgHandle() {
        return orgHandle;
    }

    public SRFBiopatternSummary[] getBiopatternSummary() {
        return biopatternSummary;
    }
}
