/*
 * Bundles the result validation settings: the isolate review mode, four on/off switches and the
 * phenotypes chosen for review. The constructor fixes everything, and afterwards it is only read.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class ResultValidationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ReviewIsolateEnum reviewIsolateEnum;
    private boolean enableBatchReview;
    private boolean enableElectronicSignature;
    private boolean enableReviewMICDiscrepancies;
    private PhenotypeInfo[] phenotypeList;
    private boolean enableReviewTherapeuticCorrections;

    /**
     * The parameter order differs from the field order: the four switches come first, then the
     * phenotype array, and the review mode is last.
     */
    public ResultValidationInfo(boolean enableBatchReview, boolean enableElectronicSignature, boolean enableReviewMICDiscrepancies, boolean enableReviewTherapeuticCorrections, PhenotypeInfo[] phenotypeList, ReviewIsolateEnum reviewIsolateEnum) {
        this.enableBatchReview = enableBatchReview;
        this.enableElectronicSignature = enableElectronicSignature;
        this.enableReviewMICDiscrepancies = enableReviewMICDiscrepancies;
        this.enableReviewTherapeuticCorrections = enableReviewTherapeuticCorrections;
        // The array is kept as passed, so any later change the caller makes to it shows through
        // getPhenotypeList.
        this.phenotypeList = phenotypeList;
        this.reviewIsolateEnum = reviewIsolateEnum;
    }

    public ReviewIsolateEnum getReviewIsolateEnum() {
        return reviewIsolateEnum;
    }

    public boolean isEnableBatchReview() {
        return enableBatchReview;
    }

    public boolean isEnableElectronicSignature() {
        return enableElectronicSignature;
    }

    public boolean isEnableReviewMICDiscrepancies() {
        return enableReviewMICDiscrepancies;
    }

    /** Whether therapeutic interpretation corrections must be reviewed. */
    public boolean isEnableReviewTherapeuticInterpretations() {
        // Returns the therapeutic corrections flag, which is the fourth constructor argument.
        return enableReviewTherapeuticCorrections;
    }

    public PhenotypeInfo[] getPhenotypeList() {
        return phenotypeList;
    }
}
