/*
 * Typed string constant for the analysis message on the organism of an AST test; ORG_MESSAGE_NONE
 * is the only value defined.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Analysis message about the organism of an AST test.
 */
public class ASTOrganismMessageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ASTOrganismMessageEnum ORG_MESSAGE_NONE = new ASTOrganismMessageEnum("ORG_MESSAGE_NONE");

    private ASTOrganismMessageEnum(String code) {
        super(code);
    }
}
