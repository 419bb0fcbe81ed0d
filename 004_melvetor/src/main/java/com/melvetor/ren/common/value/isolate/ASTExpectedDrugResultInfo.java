package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ASTExpectedDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object qcDrug;
    private String expectedLowMIC;
    private String expectedHighMIC;
    private ASTDrugInfo astDrug;

    public ASTExpectedDrugResultInfo(ASTDrugInfo astDrug, String expectedLowMIC, String expectedHighMIC) {
        this.astDrug = astDrug;
        this.expectedLowMIC = expectedLowMIC;
        this.expectedHighMIC = expectedHighMIC;
    }

    public Object getQcDrug() {
        return qcDrug;
    }

    public void setQcDrug(Object qcDrug) {
        this.qcDrug = qcDrug;
    }

    public String getExpectedLowMIC() {
        return expectedLowMIC;
    }

    public String getExpectedHighMIC() {
        return expectedHighMIC;
    }
}
