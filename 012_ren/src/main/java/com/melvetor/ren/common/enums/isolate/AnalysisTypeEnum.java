/*
 * Declares six analysis combinations as AbstractEnum constants; each combined code joins its parts
 * with underscores in the fixed order ID, AST, AES, so ID with AST is ID_AST and there is no
 * constant for ID with AES alone.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Which analyses an isolate has: identification, susceptibility, expert system, and their combinations.
 */
public class AnalysisTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final AnalysisTypeEnum AES = new AnalysisTypeEnum("AES");
    public static final AnalysisTypeEnum AST = new AnalysisTypeEnum("AST");
    public static final AnalysisTypeEnum AST_AES = new AnalysisTypeEnum("AST_AES");
    public static final AnalysisTypeEnum ID = new AnalysisTypeEnum("ID");
    public static final AnalysisTypeEnum ID_AST = new AnalysisTypeEnum("ID_AST");
    public static final AnalysisTypeEnum ID_AST_AES = new AnalysisTypeEnum("ID_AST_AES");

    private AnalysisTypeEnum(String code) {
        super(code);
    }
}
