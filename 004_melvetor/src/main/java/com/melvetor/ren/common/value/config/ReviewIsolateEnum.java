/*
 * Encodes each review mode as a pair: a stage count and a critical-only flag. Every is-check
 * answers from that pair rather than from which constant it is, and each of the five constants
 * makes exactly one of the five checks true.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * How isolates are reviewed before their results are released: not at all, reviewed (all isolates
 * or only critical ones), or reviewed and then approved (all or critical ones). The number of
 * stages is the number of steps an isolate goes through: 0, 1 (review) or 2 (review, approve).
 */
public class ReviewIsolateEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final ReviewIsolateEnum NO_REVIEW_OR_APPROVE = new ReviewIsolateEnum("NO_REVIEW_OR_APPROVE", 0, false);
    public static final ReviewIsolateEnum REVIEW_ALL_ISOLATES = new ReviewIsolateEnum("REVIEW_ALL_ISOLATES", 1, false);
    public static final ReviewIsolateEnum REVIEW_CRITICAL_ISOLATES = new ReviewIsolateEnum("REVIEW_CRITICAL_ISOLATES", 1, true);
    public static final ReviewIsolateEnum REVIEW_AND_APPROVE_ALL_ISOLATES = new ReviewIsolateEnum("REVIEW_AND_APPROVE_ALL_ISOLATES", 2, false);
    public static final ReviewIsolateEnum REVIEW_AND_APPROVE_CRITICAL_ISOLATES = new ReviewIsolateEnum("REVIEW_AND_APPROVE_CRITICAL_ISOLATES", 2, true);

    private final int stages;
    /**
     * Has meaning only when stages is above 0. NO_REVIEW_OR_APPROVE sets it false, and
     * isNoReviewOrApprove ignores it.
     */
    private final boolean criticalOnly;

    private ReviewIsolateEnum(String code, int stages, boolean criticalOnly) {
        super(code);
        this.stages = stages;
        this.criticalOnly = criticalOnly;
    }

    /**
     * Example: REVIEW_AND_APPROVE_ALL_ISOLATES has stages 2 and criticalOnly false, so this
     * returns true and isReviewAndApproveCritical returns false.
     */
    public boolean isReviewAndApproveAll() {
        return stages == 2 && !criticalOnly;
    }

    public boolean isReviewAndApproveCritical() {
        return stages == 2 && criticalOnly;
    }

    public boolean isNoReviewOrApprove() {
        return stages == 0;
    }

    /**
     * Example: REVIEW_CRITICAL_ISOLATES (1, true) passes here, while
     * REVIEW_AND_APPROVE_CRITICAL_ISOLATES (2, true) fails because its stage count is 2.
     */
    public boolean isReviewCritical() {
        return stages == 1 && criticalOnly;
    }

    public boolean isReviewAll() {
        return stages == 1 && !criticalOnly;
    }

    /** The number of steps (review, approve) an isolate goes through. */
    public int getStages() {
        return stages;
    }
}
