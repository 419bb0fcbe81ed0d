/*
 * Supplies compareText and drugCode, which ASTQCDrugResultInfoComparator also uses, so changing
 * them changes both orders.
 */
package com.melvetor.ren.common.value.isolate;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the drugs of an AST QC card by the code of the expected drug.
 */
public class ASTQCDrugResultInfoDrugCodeComparator implements Comparator<ASTQCDrugResultInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(ASTQCDrugResultInfo first, ASTQCDrugResultInfo second) {
        return compareText(drugCode(first), drugCode(second));
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            // A null against a text gives -1, a text against a null gives 1, and two nulls are
            // equal, so entries without a drug code lead the list.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        // Case is ignored, so "amk" and "AMK" compare as 0; a stable sort such as Arrays.sort on
        // objects keeps their input order.
        return first.compareToIgnoreCase(second);
    }

    static String drugCode(ASTQCDrugResultInfo result) {
        ASTExpectedDrugResultInfo expected = result.getExpectedASTResult();
        // Any missing link in the chain from expected result to QC drug to DrugInfo gives null
        // rather than an exception; the result passed in must itself be non-null.
        if (expected == null || expected.getQcDrug() == null || expected.getQcDrug().getDrugInfo() == null) {
            return null;
        }
        return expected.getQcDrug().getDrugInfo().getDrugCode();
    }
}
