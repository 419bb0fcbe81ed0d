/*
 * Declares the seven drug screen analysis messages as shared constants, each built once when the
 * class loads with a code equal to its field name. Because the constructor is private, no code
 * outside this class can add a value, so the set of screen messages is fixed here.
 */
package com.melvetor.ren.common.enums.ast;

import com.melvetor.common.util.AbstractEnum;

/**
 * Analysis message of a drug screen (resistance screening well) of an AST card.
 */
public class DrugScreenAnalysisMessageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DrugScreenAnalysisMessageEnum DRUG_SCREEN_NONE = new DrugScreenAnalysisMessageEnum("DRUG_SCREEN_NONE");
    public static final DrugScreenAnalysisMessageEnum GHLR_NEG_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("GHLR_NEG_DRUG_SCREEN");
    public static final DrugScreenAnalysisMessageEnum GHLR_POS_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("GHLR_POS_DRUG_SCREEN");
    public static final DrugScreenAnalysisMessageEnum GM_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("GM_DRUG_SCREEN");
    public static final DrugScreenAnalysisMessageEnum ICR_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("ICR_DRUG_SCREEN");
    public static final DrugScreenAnalysisMessageEnum ICR_STS_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("ICR_STS_DRUG_SCREEN");
    public static final DrugScreenAnalysisMessageEnum VRSA_DRUG_SCREEN = new DrugScreenAnalysisMessageEnum("VRSA_DRUG_SCREEN");

    /**
     * Hands the code to AbstractEnum; no further state is kept.
     */
    private DrugScreenAnalysisMessageEnum(String code) {
        super(code);
    }
}
