/*
 * Immutable pair of a DrugInfo and its sort code. ASTQCDrugResultInfoComparator sorts QC results
 * by this code in ascending order, so lower codes come first, and it falls back to the drug code
 * on ties.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.aes.DrugInfo;

/**
 * A drug of an AST card with the code that orders it in the results.
 */
public class ASTDrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private int sortCode;

    public ASTDrugInfo(DrugInfo drugInfo, int sortCode) {
        this.drugInfo = drugInfo;
        this.sortCode = sortCode;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public int getSortCode() {
        return sortCode;
    }
}
