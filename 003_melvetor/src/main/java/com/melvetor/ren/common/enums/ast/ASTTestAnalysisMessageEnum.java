/*
 * Declares the eleven analysis messages an AST test can carry as shared constants, each created
 * once when the class loads with a code equal to its field name. The constructor is private, so
 * code outside this class cannot add values. A new message needs a new constant here, and its code
 * string should stay identical to the field name so the two never drift apart.
 */
package com.melvetor.ren.common.enums.ast;

import com.melvetor.common.util.AbstractEnum;

/**
 * Analysis message of an AST test. The codes are the message names of the AST analysis.
 */
public class ASTTestAnalysisMessageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ASTTestAnalysisMessageEnum AST_TEST_TRM_INITIAL_VAL_LOW = new ASTTestAnalysisMessageEnum("AST_TEST_TRM_INITIAL_VAL_LOW");
    public static final ASTTestAnalysisMessageEnum AST_TEST_TRM_INSUF_GROWTH_PC = new ASTTestAnalysisMessageEnum("AST_TEST_TRM_INSUF_GROWTH_PC");
    public static final ASTTestAnalysisMessageEnum AST_TEST_TRM_INSUF_TIME_ANALYSIS = new ASTTestAnalysisMessageEnum("AST_TEST_TRM_INSUF_TIME_ANALYSIS");
    public static final ASTTestAnalysisMessageEnum AST_TEST_TRM_ERROR_MISSING_DATA = new ASTTestAnalysisMessageEnum("AST_TEST_TRM_ERROR_MISSING_DATA");
    public static final ASTTestAnalysisMessageEnum AST_TEST_CONFIRM_NEG_BLAC_AFTER_INDUC = new ASTTestAnalysisMessageEnum("AST_TEST_CONFIRM_NEG_BLAC_AFTER_INDUC");
    public static final ASTTestAnalysisMessageEnum AST_TEST_SYN_CELL_WALL_AGENTS_SUS = new ASTTestAnalysisMessageEnum("AST_TEST_SYN_CELL_WALL_AGENTS_SUS");
    public static final ASTTestAnalysisMessageEnum AST_TEST_RES_ORG_NOT_SYN_CELL_WALL = new ASTTestAnalysisMessageEnum("AST_TEST_RES_ORG_NOT_SYN_CELL_WALL");
    public static final ASTTestAnalysisMessageEnum AST_TEST_PRM_INSUF_DATA = new ASTTestAnalysisMessageEnum("AST_TEST_PRM_INSUF_DATA");
    public static final ASTTestAnalysisMessageEnum AST_TEST_DATABASE_IS_CORRUPTED = new ASTTestAnalysisMessageEnum("AST_TEST_DATABASE_IS_CORRUPTED");
    public static final ASTTestAnalysisMessageEnum AST_TEST_NONE = new ASTTestAnalysisMessageEnum("AST_TEST_NONE");
    public static final ASTTestAnalysisMessageEnum AST_TEST_TRM_INVALID_DATA = new ASTTestAnalysisMessageEnum("AST_TEST_TRM_INVALID_DATA");

    /**
     * Passes the code to AbstractEnum unchanged; this class adds no state of its own.
     */
    private ASTTestAnalysisMessageEnum(String code) {
        super(code);
    }
}
