package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class LabTechInfo extends AbstractValueObject {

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
}
