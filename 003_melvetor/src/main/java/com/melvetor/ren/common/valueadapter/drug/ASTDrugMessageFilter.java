/*
 * Makes a yes-or-no decision from two enum values: a missing or AST_DRUG_NONE message always gives
 * false, otherwise any status but FINAL, null included, gives true.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

/**
 * Decides which drug analysis messages the lab report lists: a drug that is not final and carries
 * an analysis message (other than "none").
 */
public class ASTDrugMessageFilter {

    public ASTDrugMessageFilter() {
    }

    public boolean hasDisplayableMessage(DrugStatusEnum status, ASTDrugAnalysisMessageEnum drugStatusInfo) {
        if (drugStatusInfo == null || ASTDrugAnalysisMessageEnum.AST_DRUG_NONE.equals(drugStatusInfo)) {
            return false;
        }
        // A PRELIMINARY drug with a real message passes, while the same message on a FINAL drug is
        // hidden.
        return !DrugStatusEnum.FINAL.equals(status);
    }
}
