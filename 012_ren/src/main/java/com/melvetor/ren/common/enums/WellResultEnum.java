/*
 * Seven well results as AbstractEnum constants keyed by their result sign, with a translation from
 * the reaction words of the identification analysis.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Result of a biochemical well or offline test. The code is the result sign.
 */
public class WellResultEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final WellResultEnum NONE = new WellResultEnum("");
    public static final WellResultEnum NORMAL_NEGATIVE = new WellResultEnum("-");
    public static final WellResultEnum NORMAL_POSITIVE = new WellResultEnum("+");
    /**
     * QC_VARIABLE_RESULT has no word in getByIDAnalysisCode, so the analysis mapping never
     * produces it, nor NONE.
     */
    public static final WellResultEnum QC_VARIABLE_RESULT = new WellResultEnum("V");
    public static final WellResultEnum QUESTION = new WellResultEnum("?");
    public static final WellResultEnum QUESTION_NEGATIVE = new WellResultEnum("(-)");
    public static final WellResultEnum QUESTION_POSITIVE = new WellResultEnum("(+)");

    private WellResultEnum(String code) {
        super(code);
    }

    /**
     * The result for a reaction code of the identification analysis (positive, negative,
     * weak_positive, weak_negative, unknown); null for another code.
     */
    public static WellResultEnum getByIDAnalysisCode(String analysisCode) {
        // Calling equals on the literal keeps a null code from throwing, because null matches no
        // branch and gives null. Matching is case-sensitive, so "Positive" also gives null.
        if ("positive".equals(analysisCode)) {
            return NORMAL_POSITIVE;
        } else if ("negative".equals(analysisCode)) {
            return NORMAL_NEGATIVE;
        } else if ("weak_positive".equals(analysisCode)) {
            // Weak readings map to the bracketed signs: weak_positive gives "(+)" and
            // weak_negative gives "(-)".
            return QUESTION_POSITIVE;
        } else if ("weak_negative".equals(analysisCode)) {
            return QUESTION_NEGATIVE;
        } else if ("unknown".equals(analysisCode)) {
            return QUESTION;
        }
        return null;
    }
}
