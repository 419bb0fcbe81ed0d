/*
 * Holds a BioART condition over a set of drugs; the constructor takes the id first and stores the
 * array as given.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.config.VitekDrugInfo;

public class BioARTAllOtherAntibioticsFinalCondtionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private VitekDrugInfo[] drugs;

    public BioARTAllOtherAntibioticsFinalCondtionInfo(long id, VitekDrugInfo[] drugs) {
        this.id = id;
        this.drugs = drugs;
    }

    public VitekDrugInfo[] getDrugs() {
        return drugs;
    }
}
