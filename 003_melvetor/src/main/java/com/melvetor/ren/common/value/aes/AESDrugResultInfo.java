package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class AESDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private boolean unexpertizedDueToNoBreakpoints;
    private Object drugResult;
    private Phenotype[] phenotypes;
    private AESDrugResult resultVO;
    private AESRules drugRule;
    private int sortCode;
    private boolean unexpertizedDueToMissingRequiredTest;

    public AESDrugResultInfo(DrugInfo drugInfo, AESDrugResult resultVO, AESRules drugRule, Phenotype[] phenotypes, int sortCode, boolean unexpertizedDueToNoBreakpoints, boolean unexpertizedDueToMissingRequiredTest) {
        this.drugInfo = drugInfo;
        this.resultVO = resultVO;
        this.drugRule = drugRule;
        this.phenotypes = phenotypes;
        this.sortCode = sortCode;
        this.unexpertizedDueToNoBreakpoints = unexpertizedDueToNoBreakpoints;
        this.unexpertizedDueToMissingRequiredTest = unexpertizedDueToMissingRequiredTest;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public boolean isUnexpertizedDueToNoBreakpoints() {
        return unexpertizedDueToNoBreakpoints;
    }

    public Object getDrugResult() {
        return drugResult;
    }

    public void setDrugResult(Object drugResult) {
        this.drugResult = drugResult;
    }

    public Phenotype[] getPhenotypes() {
        return phenotypes;
    }
}
