/*
 * Holds the drugs one action suppresses from reporting, with the id passed to the base action.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.config.VitekDrugInfo;

/**
 * The action that suppresses drugs from reporting.
 */
public class BioARTSuppressFromReportingActionInfo extends BioARTActionInfo {

    private static final long serialVersionUID = 1L;

    private final VitekDrugInfo[] drugs;

    public BioARTSuppressFromReportingActionInfo(long id, VitekDrugInfo[] drugs) {
        super(id);
        // A null array becomes an empty one, so getDrugs never returns null; the array is kept as
        // given, so its elements stay changeable.
        this.drugs = drugs == null ? new VitekDrugInfo[0] : drugs;
    }

    public VitekDrugInfo[] getDrugs() {
        return drugs;
    }
}
