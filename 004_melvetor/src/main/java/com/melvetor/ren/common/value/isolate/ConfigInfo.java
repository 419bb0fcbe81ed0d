/*
 * An immutable snapshot of twelve configuration values: eleven boolean switches, a review-stage
 * enum and a preliminary-results setting. All of them are fixed once by the single constructor.
 * Only some of them have getters here.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.isolate.ReviewStageEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;

/** The general configuration settings that shape how an isolate is shown and reported. */
public class ConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is final, so an instance never changes after construction and can be handed to
     * many readers.
     */
    private final boolean enable21CFR;
    private final boolean enableBench;
    private final boolean enableDemographics;
    private final boolean industryCustomer;
    private final boolean electronicSignatureEnabled;
    private final boolean batchReviewEnabled;
    private final ReviewStageEnum guiIsolateStages;
    private final boolean enableSRFAnalysis;
    private final boolean promptToPrintLabRepAfterQualAndReview;
    private final ViewPrelimResultsEnum preliminaryConfigSetting;
    private final boolean isPrelimBciUploadEnabled;
    private final boolean duplicateIsolateCheckEnabled;

    /**
     * The values are taken by position, and most are booleans, so two swapped boolean arguments
     * still compile. Each caller's argument order must match this parameter list exactly.
     */
    public ConfigInfo(boolean enable21CFR, boolean enableBench, boolean enableDemographics, boolean industryCustomer, boolean electronicSignatureEnabled, boolean batchReviewEnabled, ReviewStageEnum guiIsolateStages, boolean enableSRFAnalysis, boolean promptToPrintLabRepAfterQualAndReview, ViewPrelimResultsEnum preliminaryConfigSetting, boolean isPrelimBciUploadEnabled, boolean duplicateIsolateCheckEnabled) {
        this.enable21CFR = enable21CFR;
        this.enableBench = enableBench;
        this.enableDemographics = enableDemographics;
        this.industryCustomer = industryCustomer;
        this.electronicSignatureEnabled = electronicSignatureEnabled;
        this.batchReviewEnabled = batchReviewEnabled;
        this.guiIsolateStages = guiIsolateStages;
        this.enableSRFAnalysis = enableSRFAnalysis;
        this.promptToPrintLabRepAfterQualAndReview = promptToPrintLabRepAfterQualAndReview;
        this.preliminaryConfigSetting = preliminaryConfigSetting;
        this.isPrelimBciUploadEnabled = isPrelimBciUploadEnabled;
        this.duplicateIsolateCheckEnabled = duplicateIsolateCheckEnabled;
    }

    public boolean isIndustryCustomer() {
        return industryCustomer;
    }

    /**
     * Getter names drop the "enable" prefix of the fields: isDemographicsEnabled reads
     * enableDemographics, isBenchEnabled reads enableBench, and isSRFEnabled reads
     * enableSRFAnalysis.
     */
    public boolean isDemographicsEnabled() {
        return enableDemographics;
    }

    public boolean isBenchEnabled() {
        return enableBench;
    }

    /** Whether SRF analysis is on. */
    public boolean isSRFEnabled() {
        return enableSRFAnalysis;
    }

    public boolean isElectronicSignatureEnabled() {
        return electronicSignatureEnabled;
    }

    /** Whether the 21 CFR Part 11 (electronic records) mode is on. */
    public boolean is21CFREnabled() {
        return enable21CFR;
    }
}
