/*
 * Fixed set of analysis message constants, each a static instance whose code string equals its
 * field name. The private constructor means no other instances can be made, so the code strings
 * must match the message names the AST analysis uses, and renaming a field does not change its
 * code.
 */
package com.melvetor.ren.common.enums.ast;

import com.melvetor.common.util.AbstractEnum;

/**
 * Analysis message of a drug of an AST card. The codes are the message names of the AST analysis.
 */
public class ASTDrugAnalysisMessageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_INITIAL_VAL_LOW = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_INITIAL_VAL_LOW");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_INSUF_GROWTH_PC = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_INSUF_GROWTH_PC");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_INSUF_GROWTH = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_INSUF_GROWTH");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_INSUF_TIME_ANALYSIS = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_INSUF_TIME_ANALYSIS");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_ERROR_MISSING_DATA = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_ERROR_MISSING_DATA");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_PRM_REQ_ORG_MISSING = new ASTDrugAnalysisMessageEnum("AST_DRUG_PRM_REQ_ORG_MISSING");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_ABN_REQ_ORG_MISSING = new ASTDrugAnalysisMessageEnum("AST_DRUG_ABN_REQ_ORG_MISSING");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_DISC_ORG_NOT_VALID = new ASTDrugAnalysisMessageEnum("AST_DRUG_DISC_ORG_NOT_VALID");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_PRM_INSUF_DATA = new ASTDrugAnalysisMessageEnum("AST_DRUG_PRM_INSUF_DATA");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_NONE = new ASTDrugAnalysisMessageEnum("AST_DRUG_NONE");
    public static final ASTDrugAnalysisMessageEnum AST_DRUG_TRM_GPA_DATA_ERROR = new ASTDrugAnalysisMessageEnum("AST_DRUG_TRM_GPA_DATA_ERROR");
    public static final ASTDrugAnalysisMessageEnum BIOART_DISCLAIMED = new ASTDrugAnalysisMessageEnum("BIOART_DISCLAIMED");

    /**
     * Private, so the constants above are the only instances; the code goes straight to the
     * AbstractEnum constructor.
     */
    private ASTDrugAnalysisMessageEnum(String code) {
        super(code);
    }
}
