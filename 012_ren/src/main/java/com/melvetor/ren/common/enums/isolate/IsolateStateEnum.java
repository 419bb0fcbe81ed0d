/*
 * Models the isolate review states as AbstractEnum constants that also carry a rank from 0 to 8,
 * and implements Comparable on that rank so callers can test progress with isLessThan,
 * isGreaterThan and isGreaterThanEqual. The is... predicates test identity against one exact
 * constant, while getRollbackState maps a reviewed or approved isolate back to NEEDS_REVIEW when
 * its results change.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Review state of an isolate. The states are ordered: a broken isolate, then the states before
 * the results are final, then the review states, then deleted. Comparisons follow that order.
 */
public class IsolateStateEnum extends AbstractEnum implements Comparable<IsolateStateEnum> {

    private static final long serialVersionUID = 1L;

    public static final IsolateStateEnum BROKEN = new IsolateStateEnum("BROKEN", 0);
    public static final IsolateStateEnum PRELIMINARY = new IsolateStateEnum("PRELIMINARY", 1);
    public static final IsolateStateEnum PRELIMINARY_QUALIFIED = new IsolateStateEnum("PRELIMINARY_QUALIFIED", 2);
    public static final IsolateStateEnum FINAL_QUALIFIED = new IsolateStateEnum("FINAL_QUALIFIED", 3);
    public static final IsolateStateEnum QUALIFIED_DUPLICATE = new IsolateStateEnum("QUALIFIED_DUPLICATE", 4);
    public static final IsolateStateEnum NEEDS_REVIEW = new IsolateStateEnum("NEEDS_REVIEW", 5);
    public static final IsolateStateEnum REVIEWED = new IsolateStateEnum("REVIEWED", 6);
    public static final IsolateStateEnum APPROVED = new IsolateStateEnum("APPROVED", 7);
    public static final IsolateStateEnum DELETED = new IsolateStateEnum("DELETED", 8);

    /**
     * Position in the state order; every constant has its own rank, so compareTo returns 0 only
     * when both sides hold the same rank.
     */
    private final int rank;

    private IsolateStateEnum(String code, int rank) {
        super(code);
        this.rank = rank;
    }

    public int compareTo(IsolateStateEnum other) {
        // Integer.compare gives the sign of the rank difference, e.g. NEEDS_REVIEW (5) against
        // FINAL_QUALIFIED (3) is positive; a null other throws NullPointerException.
        return Integer.compare(rank, other.rank);
    }

    public boolean isLessThan(IsolateStateEnum other) {
        return compareTo(other) < 0;
    }

    public boolean isGreaterThan(IsolateStateEnum other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanEqual(IsolateStateEnum other) {
        // Also true for the state itself, so APPROVED.isGreaterThanEqual(APPROVED) holds while
        // APPROVED.isGreaterThan(APPROVED) does not.
        return compareTo(other) >= 0;
    }

    public boolean isFinalQualified() {
        return this == FINAL_QUALIFIED;
    }

    public boolean isNeedsReview() {
        return this == NEEDS_REVIEW;
    }

    public boolean isReviewed() {
        return this == REVIEWED;
    }

    public boolean isApproved() {
        return this == APPROVED;
    }

    public boolean isDeleted() {
        return this == DELETED;
    }

    /**
     * The state an isolate goes back to when its results change after it was reviewed or
     * approved: with one review stage (review only) back to NEEDS_REVIEW; with two (review and
     * approve) an approved isolate goes back to NEEDS_REVIEW as well, so both steps are done again.
     * Other states are kept.
     */
    public IsolateStateEnum getRollbackState(int reviewStages) {
        // REVIEWED and APPROVED both fall back to NEEDS_REVIEW whatever the stage count, e.g.
        // APPROVED.getRollbackState(2) is NEEDS_REVIEW; states such as PRELIMINARY or DELETED are
        // returned unchanged.
        if (this == REVIEWED || this == APPROVED) {
            return NEEDS_REVIEW;
        }
        return this;
    }

    /** The text of the state for reports (the same as its text for the user). */
    public String getFullLocalizedText() {
        return getLocalizedText();
    }
}
