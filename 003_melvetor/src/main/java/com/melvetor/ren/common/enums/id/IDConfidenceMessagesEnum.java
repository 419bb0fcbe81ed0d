/*
 * Declares the eight confidence levels of an identification as shared constants, each created once
 * at class load with a code equal to its field name. The private constructor keeps the set closed,
 * so a new level needs a new constant here.
 */
package com.melvetor.ren.common.enums.id;

import com.melvetor.common.util.AbstractEnum;

/**
 * Confidence level of an identification. The codes are the confidence names of the ID analysis.
 */
public class IDConfidenceMessagesEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final IDConfidenceMessagesEnum ID_UNIDENTIFIED_ORG = new IDConfidenceMessagesEnum("ID_UNIDENTIFIED_ORG");
    public static final IDConfidenceMessagesEnum ID_INCONCLUSIVE = new IDConfidenceMessagesEnum("ID_INCONCLUSIVE");
    public static final IDConfidenceMessagesEnum ID_LOW_DISCRIM = new IDConfidenceMessagesEnum("ID_LOW_DISCRIM");
    public static final IDConfidenceMessagesEnum ID_EXCELLENT = new IDConfidenceMessagesEnum("ID_EXCELLENT");
    public static final IDConfidenceMessagesEnum ID_VERY_GOOD = new IDConfidenceMessagesEnum("ID_VERY_GOOD");
    public static final IDConfidenceMessagesEnum ID_GOOD = new IDConfidenceMessagesEnum("ID_GOOD");
    public static final IDConfidenceMessagesEnum ID_ACCEPTABLE = new IDConfidenceMessagesEnum("ID_ACCEPTABLE");
    public static final IDConfidenceMessagesEnum ID_CONFIDENCE_NONE = new IDConfidenceMessagesEnum("ID_CONFIDENCE_NONE");

    /**
     * Hands the code to AbstractEnum unchanged; the class adds no state.
     */
    private IDConfidenceMessagesEnum(String code) {
        super(code);
    }
}
