/*
 * Defines four test statuses with mixed-case codes and adds a reverse lookup from user-visible
 * text: fromLocalizedText walks every defined constant and returns the first whose
 * getLocalizedText equals the argument. isFinal and isPreliminary test identity against one
 * constant.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of a test. The codes are the test status names of the analyses.
 */
public class TestStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final TestStatusEnum FINAL = new TestStatusEnum("Final");
    public static final TestStatusEnum PRELIMINARY = new TestStatusEnum("Preliminary");
    public static final TestStatusEnum TERMINATED = new TestStatusEnum("Terminated");
    public static final TestStatusEnum DELETED = new TestStatusEnum("Deleted");

    private TestStatusEnum(String code) {
        super(code);
    }

    /** The constant whose text for the user is this one, or null when there is none. */
    public static TestStatusEnum fromLocalizedText(String text) {
        for (TestStatusEnum value : getDefinedEnumsConcrete(TestStatusEnum.class)) {
            // Compared with equals on the constant's text, so the argument must match exactly;
            // when no constant matches, the loop ends and null is returned.
            if (value.getLocalizedText().equals(text)) {
                return value;
            }
        }
        return null;
    }

    public boolean isFinal() {
        return this == FINAL;
    }

    public boolean isPreliminary() {
        return this == PRELIMINARY;
    }
}
