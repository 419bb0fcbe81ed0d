/*
 * Wraps one VitekDrugInfo with a flag telling whether it is already deduced. The drug is fixed at
 * construction, while setAlreadyDeduced lets a screen toggle the flag on the same object that a
 * CardConfigInfo list holds.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class DeducedDrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private VitekDrugInfo drugInfo;
    private boolean alreadyDeduced;

    public DeducedDrugInfo(VitekDrugInfo drugInfo, boolean alreadyDeduced) {
        this.drugInfo = drugInfo;
        this.alreadyDeduced = alreadyDeduced;
    }

    public VitekDrugInfo getDrugInfo() {
        return drugInfo;
    }

    public boolean isAlreadyDeduced() {
        return alreadyDeduced;
    }

    public void setAlreadyDeduced(boolean alreadyDeduced) {
        this.alreadyDeduced = alreadyDeduced;
    }
}
