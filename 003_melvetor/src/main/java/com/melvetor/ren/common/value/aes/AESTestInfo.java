package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class AESTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String testSID;
    private AESDeducedDrugResultInfo[] deducedDrugResults;
    private AESDrugResultInfo[] observed;

    public AESTestInfo(AESDrugResultInfo[] observed, AESDeducedDrugResultInfo[] deducedDrugResults, String testSID) {
        this.observed = observed;
        this.deducedDrugResults = deducedDrugResults;
        this.testSID = testSID;
    }

    public String getTestSID() {
        return testSID;
    }

    public AESDeducedDrugResultInfo[] getDeducedDrugResults() {
        return deducedDrugResults;
    }

    public AESDrugResultInfo[] getdrugResults() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
