package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;

public class ASTDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugStatusEnum status;
    private float mic;
    private RenAesTherapeuticInterpretation catASTCall;
    private RelationshipValueEnum relationshipValue;
    private ASTDrugAnalysisMessageEnum drugStatusInfo;
    private Object resultDrug;
    private boolean disableForReporting;
    private ASTDrugInfo astDrug;
    private DrugScreenAnalysisMessageEnum drugScreen;

    public ASTDrugResultInfo(DrugStatusEnum status, ASTDrugInfo astDrug, boolean disableForReporting, float mic, RelationshipValueEnum relationshipValue, RenAesTherapeuticInterpretation catASTCall, ASTDrugAnalysisMessageEnum drugStatusInfo, DrugScreenAnalysisMessageEnum drugScreen) {
        this.status = status;
        this.astDrug = astDrug;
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

    public float getMic() {
        return mic;
    }

    public RenAesTherapeuticInterpretation getCatASTCall() {
        return catASTCall;
    }

    public RelationshipValueEnum getRelationshipValue() {
        return relationshipValue;
    }

    public ASTDrugAnalysisMessageEnum getDrugStatusInfo() {
        return drugStatusInfo;
    }

    public Object getResultDrug() {
        return resultDrug;
    }

    public void setResultDrug(Object resultDrug) {
        this.resultDrug = resultDrug;
    }

    public boolean isDisableForReporting() {
        return disableForReporting;
    }
}
