/*
 * Uses the static helpers of ASTQCDrugResultInfoDrugCodeComparator for the tie-break, so a change
 * there changes this order too.
 */
package com.melvetor.ren.common.value.isolate;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the drugs of an AST QC card as the card lists them (sort code of the expected drug), then
 * by drug code.
 */
public class ASTQCDrugResultInfoComparator implements Comparator<ASTQCDrugResultInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(ASTQCDrugResultInfo first, ASTQCDrugResultInfo second) {
        // Integer.compare is used instead of subtraction because a missing sort code is
        // Integer.MAX_VALUE, and subtracting a negative code from it would overflow.
        int result = Integer.compare(sortCode(first), sortCode(second));
        return result != 0 ? result : ASTQCDrugResultInfoDrugCodeComparator.compareText(
                ASTQCDrugResultInfoDrugCodeComparator.drugCode(first), ASTQCDrugResultInfoDrugCodeComparator.drugCode(second));
    }

    private static int sortCode(ASTQCDrugResultInfo result) {
        ASTExpectedDrugResultInfo expected = result.getExpectedASTResult();
        // A result with no expected drug gets Integer.MAX_VALUE, so it sorts after every real
        // code. For codes 3 and 7, compare returns a negative value and 3 comes first.
        return expected == null || expected.getQcDrug() == null ? Integer.MAX_VALUE : expected.getQcDrug().getSortCode();
    }
}
