package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.isolate.ReviewStageEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;

public class ConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean industryCustomer;
    private boolean demographicsEnabled;
    private boolean benchEnabled;
    private boolean sRFEnabled;
    private boolean electronicSignatureEnabled;
    private boolean enable21CFR;
    private boolean enableBench;
    private boolean enableDemographics;
    private boolean batchReviewEnabled;
    private ReviewStageEnum guiIsolateStages;
    private boolean enableSRFAnalysis;
    private boolean promptToPrintLabRepAfterQualAndReview;
    private ViewPrelimResultsEnum preliminaryConfigSetting;
    private boolean isPrelimBciUploadEnabled;
    private boolean duplicateIsolateCheckEnabled;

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

    public boolean isDemographicsEnabled() {
        return demographicsEnabled;
    }

    public void setDemographicsEnabled(boolean demographicsEnabled) {
        this.demographicsEnabled = demographicsEnabled;
    }

    public boolean isBenchEnabled() {
        return benchEnabled;
    }

    public void setBenchEnabled(boolean benchEnabled) {
        this.benchEnabled = benchEnabled;
    }

    public boolean isSRFEnabled() {
        return sRFEnabled;
    }

    public void setSRFEnabled(boolean sRFEnabled) {
        this.sRFEnabled = sRFEnabled;
    }

    public boolean isElectronicSignatureEnabled() {
        return electronicSignatureEnabled;
    }

    public boolean is21CFREnabled() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
