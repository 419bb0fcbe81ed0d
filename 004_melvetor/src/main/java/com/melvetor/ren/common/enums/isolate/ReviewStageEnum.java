/*
 * Typed string constants for the review steps results go through before release: none, review and
 * approve, or review only; the private constructor allows no other stage.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Review steps before results are released.
 */
public class ReviewStageEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ReviewStageEnum NONE = new ReviewStageEnum("NONE");
    public static final ReviewStageEnum REVIEW_APPROVE = new ReviewStageEnum("REVIEW_APPROVE");
    public static final ReviewStageEnum REVIEW_ONLY = new ReviewStageEnum("REVIEW_ONLY");

    private ReviewStageEnum(String code) {
        super(code);
    }
}
