/*
 * Builds an ASTConfigInfo value object from an ASTConfig domain record and four arrays supplied by
 * the caller. The arrays go straight to their setters, and the ejection time, MIC suppression
 * flags, greater-than convention flag and preliminary-results setting are read from the base
 * record.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.ren.common.value.config.ASTConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.CardOrgInfo;
import com.melvetor.ren.common.value.config.SuppressedBugInfo;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.domain.configuration.ASTConfig;

public class ASTConfigVOPopulator {

    /**
     * astConfigBase must not be null, because each scalar field is read through its getters. The
     * four arrays are passed on without checks, so null arrays stay null in the result.
     */
    public ASTConfigInfo convert(ASTConfig astConfigBase, SuppressedBugInfo[] suppressedList,
            CardConfigInfo[] deducedList, VitekDrugInfo[] drugList, CardOrgInfo[] cardOrgList) {
        ASTConfigInfo astConfig = new ASTConfigInfo();
        astConfig = new ASTConfigInfo();

        astConfig.setCardInfoList(deducedList);
        astConfig.setCardOrgInfoList(cardOrgList);
        astConfig.setDrugInfoList(drugList);
        astConfig.setSuppressedBugInfoList(suppressedList);
        astConfig.setEjectTime(astConfigBase.getCardEjectionTime());
        astConfig.setSuppressMICOnChartRptForBioCorrectionWithTheraCorrection(
                astConfigBase.isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection());
        astConfig.setSuppressMICOnChartRptForTheraCorrection(
                astConfigBase.isSuppressMICOnChartReportForTherapeuticCorrection());
        astConfig.setEnableGreaterConventionForMICs(astConfigBase.isEnableGreaterConventionForRMICs());
        astConfig.setViewPrelimResultsEnum(astConfigBase.getViewPrelimResults());

        return astConfig;
    }
}
