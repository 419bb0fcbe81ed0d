package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

public class ReviewIsolateEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final ReviewIsolateEnum NO_REVIEW_OR_APPROVE = new ReviewIsolateEnum("NO_REVIEW_OR_APPROVE");
    public static final ReviewIsolateEnum REVIEW_ALL_ISOLATES = new ReviewIsolateEnum("REVIEW_ALL_ISOLATES");
    public static final ReviewIsolateEnum REVIEW_CRITICAL_ISOLATES = new ReviewIsolateEnum("REVIEW_CRITICAL_ISOLATES");
    public static final ReviewIsolateEnum REVIEW_AND_APPROVE_ALL_ISOLATES = new ReviewIsolateEnum("REVIEW_AND_APPROVE_ALL_ISOLATES");
    public static final ReviewIsolateEnum REVIEW_AND_APPROVE_CRITICAL_ISOLATES = new ReviewIsolateEnum("REVIEW_AND_APPROVE_CRITICAL_ISOLATES");

    private boolean reviewAndApproveAll;
    private boolean reviewAndApproveCritical;
    private boolean noReviewOrApprove;
    private boolean reviewCritical;
    private boolean reviewAll;
    private int stages;

    private ReviewIsolateEnum(String code) {
        super(code);
    }

    public boolean isReviewAndApproveAll() {
        return reviewAndApproveAll;
    }

    public void setReviewAndApproveAll(boolean reviewAndApproveAll) {
        this.reviewAndApproveAll = reviewAndApproveAll;
    }

    public boolean isReviewAndApproveCritical() {
        return reviewAndApproveCritical;
    }

    public void setReviewAndApproveCritical(boolean reviewAndApproveCritical) {
        this.reviewAndApproveCritical = reviewAndApproveCritical;
    }

    public boolean isNoReviewOrApprove() {
        return noReviewOrApprove;
    }

    public void setNoReviewOrApprove(boolean noReviewOrApprove) {
        this.noReviewOrApprove = noReviewOrApprove;
    }

    public boolean isReviewCritical() {
        return reviewCritical;
    }

    public void setReviewCritical(boolean reviewCritical) {
        this.reviewCritical = reviewCritical;
    }

    public boolean isReviewAll() {
        return reviewAll;
    }

    public void setReviewAll(boolean reviewAll) {
        this.reviewAll = reviewAll;
    }

    public int getStages() {
        return stages;
    }

    public void setStages(int stages) {
        this.stages = stages;
    }
}
