/*
 * Pairs a deduced drug with its AES result and a sort code. All three are fixed at construction
 * and have no setters.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * One drug AES deduced for an AST test: the drug, its deduced result and its sort code.
 */
public class AESDeducedDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private AESDeducedDrugResult drugResult;
    private int sortCode;

    /**
     * The sort code is stored unchanged; nothing here checks its range or uniqueness.
     */
    public AESDeducedDrugResultInfo(DrugInfo drugInfo, AESDeducedDrugResult drugResult, int sortCode) {
        this.drugInfo = drugInfo;
        this.drugResult = drugResult;
        this.sortCode = sortCode;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public AESDeducedDrugResult getDrugResult() {
        return drugResult;
    }

    public int getSortCode() {
        return sortCode;
    }
}
