/*
 * Holds a drug's KBHandle, code and name exactly as passed to the constructor. With no setters the
 * values stay fixed, and only the handle and name are read back.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.KBHandle;

public class DrugSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private KBHandle drugHandle;
    private String drugCode;
    private String drugName;

    public DrugSummary(KBHandle drugHandle, String drugCode, String drugName) {
        this.drugHandle = drugHandle;
        this.drugCode = drugCode;
        this.drugName = drugName;
    }

    public KBHandle getDrugHandle() {
        return drugHandle;
    }

    public String getDrugName() {
        return drugName;
    }
}
