/*
 * A BioART condition with no settings besides its id, which the constructor writes to the
 * inherited field.
 */
package com.melvetor.ren.common.value.config.bioart;

public class BioArtDiscrepantIsolateConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;


    public BioArtDiscrepantIsolateConditionInfo(long id) {
        this.id = id;
    }
}
