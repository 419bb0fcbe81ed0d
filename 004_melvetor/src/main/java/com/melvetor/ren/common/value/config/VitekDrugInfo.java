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
}
