/*
 * Two card types as AbstractEnum constants, looked up from a code and turned back into the text
 * used toward the LIS.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a test card: identification or susceptibility.
 */
public class CardTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final CardTypeEnum AST = new CardTypeEnum("AST");
    public static final CardTypeEnum ID = new CardTypeEnum("ID");

    private CardTypeEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static CardTypeEnum fromCode(String code) {
        return getEnum(CardTypeEnum.class, code);
    }

    /** The code of this card type in messages to the LIS (the disposable type). */
    public String getLisName() {
        // The LIS name is just the code, so ID is sent as "ID" and AST as "AST"; changing a code
        // changes the message text too.
        return getCode();
    }
}
