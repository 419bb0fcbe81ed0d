/*
 * Holds one AST test's observed and deduced drug results together with its SID. All three are
 * fixed at construction.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The AES results of one AST test (identified by its SID): the observed drugs and the drugs AES
 * deduced from them.
 */
public class AESTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private AESDrugResultInfo[] drugResults;
    private AESDeducedDrugResultInfo[] deducedDrugResults;
    private String testSID;

    public AESTestInfo(AESDrugResultInfo[] drugResults, AESDeducedDrugResultInfo[] deducedDrugResults, String testSID) {
        this.drugResults = drugResults;
        this.deducedDrugResults = deducedDrugResults;
        this.testSID = testSID;
    }

    public String getTestSID() {
        return testSID;
    }

    public AESDeducedDrugResultInfo[] getDeducedDrugResults() {
        return deducedDrugResults;
    }

    /**
     * The lower-case d in the method name is what callers must use.
     */
    public AESDrugResultInfo[] getdrugResults() {
        return drugResults;
    }
}
