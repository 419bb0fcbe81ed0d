/*
 * Bundles one observed drug with its AES result, the rules that fired, its phenotypes and a sort
 * code. Two independent flags record why AES left it unexpertized. Everything is fixed at
 * construction.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * One observed drug of an AST test as AES sees it: the drug, its AES result, the AES rules that
 * fired, the recognized phenotypes, its sort code and why it was left unexpertized.
 */
public class AESDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    private AESDrugResult drugResult;
    private AESRules drugRule;
    private Phenotype[] phenotypes;
    private int sortCode;
    private boolean unexpertizedDueToNoBreakpoints;
    private boolean unexpertizedDueToMissingRequiredTest;

    /**
     * The two unexpertized flags are separate arguments, so both, one or neither may be set.
     * Callers read them one by one rather than as a single reason.
     */
    public AESDrugResultInfo(DrugInfo drugInfo, AESDrugResult drugResult, AESRules drugRule, Phenotype[] phenotypes, int sortCode, boolean unexpertizedDueToNoBreakpoints, boolean unexpertizedDueToMissingRequiredTest) {
        this.drugInfo = drugInfo;
        this.drugResult = drugResult;
        this.drugRule = drugRule;
        this.phenotypes = phenotypes;
        this.sortCode = sortCode;
        this.unexpertizedDueToNoBreakpoints = unexpertizedDueToNoBreakpoints;
        this.unexpertizedDueToMissingRequiredTest = unexpertizedDueToMissingRequiredTest;
    }

    public DrugInfo getDrugInfo() {
        return drugInfo;
    }

    public AESDrugResult getDrugResult() {
        return drugResult;
    }

    /**
     * Use hasRule or isInterpretationChanged on the returned rules to ask which rules fired for
     * which sites.
     */
    public AESRules getDrugRule() {
        return drugRule;
    }

    public Phenotype[] getPhenotypes() {
        return phenotypes;
    }

    public int getSortCode() {
        return sortCode;
    }

    public boolean isUnexpertizedDueToNoBreakpoints() {
        return unexpertizedDueToNoBreakpoints;
    }

    public boolean isUnexpertizedDueToMissingRequiredTest() {
        return unexpertizedDueToMissingRequiredTest;
    }
}
