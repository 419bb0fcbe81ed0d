/*
 * Per-drug result of an AST analysis, set once through the constructor and read through getters;
 * nothing is checked or derived here. ASTResultInfo holds an array of these for one test, and
 * ASTQCDrugResultInfo pairs one with the expected QC range.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;

/**
 * The result the AST analysis gave for one drug of a card: status, MIC with its relationship, the
 * category call, the analysis message and the drug screen message.
 */
public class ASTDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugStatusEnum status;
    private ASTDrugInfo resultDrug;
    /**
     * A flag carried with the result. This object does not act on it, so any withholding from
     * reports is up to the code that reads isDisableForReporting.
     */
    private boolean disableForReporting;
    /**
     * A primitive float, so it is never null: a result without an MIC still carries some number,
     * and relationshipValue travels with it.
     */
    private float mic;
    private RelationshipValueEnum relationshipValue;
    private RenAesTherapeuticInterpretation catASTCall;
    private ASTDrugAnalysisMessageEnum drugStatusInfo;
    private DrugScreenAnalysisMessageEnum drugScreen;

    /**
     * The order is status, drug, reporting flag, MIC, relationship, category call, analysis
     * message, then drug screen message. Nothing is checked, so the call and the message enums may
     * each be null.
     */
    public ASTDrugResultInfo(DrugStatusEnum status, ASTDrugInfo resultDrug, boolean disableForReporting, float mic, RelationshipValueEnum relationshipValue, RenAesTherapeuticInterpretation catASTCall, ASTDrugAnalysisMessageEnum drugStatusInfo, DrugScreenAnalysisMessageEnum drugScreen) {
        this.status = status;
        this.resultDrug = resultDrug;
        this.disableForReporting = disableForReporting;
        this.mic = mic;
        this.relationshipValue = relationshipValue;
        this.catASTCall = catASTCall;
        this.drugStatusInfo = drugStatusInfo;
        this.drugScreen = drugScreen;
    }

    public DrugStatusEnum getStatus() {
        return status;
    }

    public ASTDrugInfo getResultDrug() {
        return resultDrug;
    }

    public boolean isDisableForReporting() {
        return disableForReporting;
    }

    public float getMic() {
        return mic;
    }

    public RelationshipValueEnum getRelationshipValue() {
        return relationshipValue;
    }

    public RenAesTherapeuticInterpretation getCatASTCall() {
        return catASTCall;
    }

    public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
        return drugStatusInfo;
    }

    public DrugScreenAnalysisMessageEnum getDrugScreen() {
        return drugScreen;
    }
}
