/*
 * Collects AST configuration: a preliminary-results viewing mode, an eject time, three MIC
 * reporting flags, and arrays of CardConfigInfo, CardOrgInfo, VitekDrugInfo and SuppressedBugInfo.
 * An instance starts empty from the no-argument constructor and is filled through setters. The
 * scalar settings can be read back; the four arrays can only be set here.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class ASTConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both enum settings are null until set, so readers must allow for a missing mode or eject
     * time.
     */
    private ViewPrelimResultsEnum viewPrelimResultsEnum;
    private EjectTimeEnum ejectTime;
    private boolean suppressMICOnChartRptForTheraCorrection;
    /**
     * The three MIC flags are false until their setters run.
     */
    private boolean suppressMICOnChartRptForBioCorrectionWithTheraCorrection;
    private boolean enableGreaterConventionForMICs;
    /**
     * The arrays are stored by reference, with no copy, and each is null until its setter runs.
     */
    private CardConfigInfo[] cardInfoList;
    private CardOrgInfo[] cardOrgInfoList;
    private VitekDrugInfo[] drugInfoList;
    private SuppressedBugInfo[] suppressedBugInfoList;

    public ASTConfigInfo() {
    }

    public ViewPrelimResultsEnum getViewPrelimResultsEnum() {
        return viewPrelimResultsEnum;
    }

    public void setViewPrelimResultsEnum(ViewPrelimResultsEnum viewPrelimResultsEnum) {
        this.viewPrelimResultsEnum = viewPrelimResultsEnum;
    }

    public EjectTimeEnum getEjectTime() {
        return ejectTime;
    }

    public void setEjectTime(EjectTimeEnum ejectTime) {
        this.ejectTime = ejectTime;
    }

    public boolean isSuppressMICOnChartRptForTheraCorrection() {
        return suppressMICOnChartRptForTheraCorrection;
    }

    public void setSuppressMICOnChartRptForTheraCorrection(boolean suppressMICOnChartRptForTheraCorrection) {
        this.suppressMICOnChartRptForTheraCorrection = suppressMICOnChartRptForTheraCorrection;
    }

    public boolean isSuppressMICOnChartRptForBioCorrectionWithTheraCorrection() {
        return suppressMICOnChartRptForBioCorrectionWithTheraCorrection;
    }

    public void setSuppressMICOnChartRptForBioCorrectionWithTheraCorrection(boolean suppressMICOnChartRptForBioCorrectionWithTheraCorrection) {
        this.suppressMICOnChartRptForBioCorrectionWithTheraCorrection = suppressMICOnChartRptForBioCorrectionWithTheraCorrection;
    }

    public boolean isEnableGreaterConventionForMICs() {
        return enableGreaterConventionForMICs;
    }

    public void setEnableGreaterConventionForMICs(boolean enableGreaterConventionForMICs) {
        this.enableGreaterConventionForMICs = enableGreaterConventionForMICs;
    }

    /**
     * A caller may pass null or an empty array; both are stored as given.
     */
    public void setCardInfoList(CardConfigInfo[] cardInfoList) {
        this.cardInfoList = cardInfoList;
    }

    public void setCardOrgInfoList(CardOrgInfo[] cardOrgInfoList) {
        this.cardOrgInfoList = cardOrgInfoList;
    }

    /**
     * Takes the same VitekDrugInfo type that NonAntibioticTestInfo holds.
     */
    public void setDrugInfoList(VitekDrugInfo[] drugInfoList) {
        this.drugInfoList = drugInfoList;
    }

    public void setSuppressedBugInfoList(SuppressedBugInfo[] suppressedBugInfoList) {
        this.suppressedBugInfoList = suppressedBugInfoList;
    }
}
