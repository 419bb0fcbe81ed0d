/*
 * A BioART condition with only an id; its short text is the bare kind "QcNotPerformed".
 */
package com.melvetor.ren.common.value.config.bioart;

public class BioARTQcNotPerformedConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;


    public BioARTQcNotPerformedConditionInfo(long id) {
        this.id = id;
    }
}
