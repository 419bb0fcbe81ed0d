/*
 * Holds the request codes ID and AST as AbstractEnum constants; their code strings equal those of
 * the ID and AST constants of AnalysisTypeEnum, though the two classes are distinct types.
 */
package com.melvetor.ren.common.enums.test;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a test request.
 */
public class TestRequestTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** The two test types an order asks for (the classifications the test request code knows). */
    public static final TestRequestTypeEnum ID = new TestRequestTypeEnum("ID");
    public static final TestRequestTypeEnum AST = new TestRequestTypeEnum("AST");


    private TestRequestTypeEnum(String code) {
        super(code);
    }
}
