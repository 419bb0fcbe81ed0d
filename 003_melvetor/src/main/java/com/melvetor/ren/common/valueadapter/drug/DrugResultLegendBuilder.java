/*
 * Scans each drug once, ORs its facts into one flag per legend line, then emits the keys in a
 * fixed order. The only state is the MIC rule built from the two isolate settings and the
 * always-show switch, so one builder can be reused. Each key appears at most once, however many
 * drugs need it.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportRule;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the legend lines a list of drug results needs, as keys of the same texts the chart report
 * prints under its drug table: deduced drug and modified interpretation (always, or only when a
 * result needs them), disabled with comment, missing required test, IE, dash and SDD
 * interpretations, suppressed MIC, and the preliminary family warnings.
 */
public class DrugResultLegendBuilder {

    /**
     * These values are the strings placed in the returned list, so changing one changes what
     * callers receive.
     */
    public static final String DEDUCED = "deduced";
    public static final String MODIFIED_INTERPRETATION = "modifiedInterpretation";
    public static final String DISABLED_WITH_COMMENT = "disabledWithComment";
    public static final String MISSING_REQUIRED_TEST = "legendMissingRequiredTest";
    public static final String IE_INTERPRETATION = "ieInterpetationOnChartReport";
    public static final String DASH_INTERPRETATION = "dashInterpetationOnChartReport";
    public static final String SDD_INTERPRETATION = "sddInterpetationOnChartReport";
    public static final String SUPPRESSED_MIC = "suppressedMic";
    public static final String NON_FINAL_DRUG_IN_FAMILY = "legendNonFinalDrugInFamily";
    public static final String TERMINATED_DRUG_IN_FAMILY = "legendTerminatedDrugInFamily";

    /**
     * Decides, per drug, whether its MIC counts as suppressed for the suppressed MIC line.
     */
    private final SuppressMICOnChartReportRule suppressMICRule;
    private final boolean alwaysShowStandardLegends;

    /**
     * @param suppressChartReportMICForTherapeuticCorrection the isolate setting of that name
     * @param suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection the isolate
     *            setting of that name
     * @param alwaysShowStandardLegends list the deduced and modified interpretation lines even when
     *            no result needs them (as the chart report does)
     */
    public DrugResultLegendBuilder(boolean suppressChartReportMICForTherapeuticCorrection,
            boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection, boolean alwaysShowStandardLegends) {
        this.suppressMICRule = new SuppressMICOnChartReportRule(suppressChartReportMICForTherapeuticCorrection,
                suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection);
        this.alwaysShowStandardLegends = alwaysShowStandardLegends;
    }

    /**
     * @param drugs the drug results shown
     * @return the legend keys they need, in the order the chart report prints them
     */
    public List<String> setUpLegend(List<DrugResultIF> drugs) {
        // Each flag starts false and turns true at the first drug that needs its line; none turns
        // back.
        boolean deduced = false;
        boolean modified = false;
        boolean disabledWithComment = false;
        boolean missingRequiredTest = false;
        boolean ie = false;
        boolean dash = false;
        boolean sdd = false;
        boolean suppressedMic = false;
        boolean nonFinalInFamily = false;
        boolean terminatedInFamily = false;
        if (drugs != null) {
            for (DrugResultIF drug : drugs) {
                // The |= operator evaluates its right side for every drug, so each check, the MIC
                // rule included, runs on all of them.
                deduced |= drug.isDeduced();
                // The line is needed whether the result has an interpretation correction or the
                // user changed its interpretation.
                modified |= drug.hasInterpretationCorrection() || drug.isInterpretationChangedByUser();
                disabledWithComment |= drug.isDisabledWithComment();
                missingRequiredTest |= drug.isUnexpertizedDueToMissingRequiredTest();
                RenAesTherapeuticInterpretation interpretation = drug.getInterpretation();
                ie |= RenAesTherapeuticInterpretation.IE.equals(interpretation);
                dash |= RenAesTherapeuticInterpretation.DASH.equals(interpretation);
                sdd |= RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT.equals(interpretation);
                suppressedMic |= suppressMICRule.isMICSuppressed(drug);
                PreliminaryExpertizationStatusEnum prelim = drug.getPreliminaryExpertizedStatus();
                // A drug has one preliminary status, so it can raise at most one of these two
                // flags.
                nonFinalInFamily |= PreliminaryExpertizationStatusEnum.NON_FINAL_DRUGS_IN_FAMILY.equals(prelim);
                terminatedInFamily |= PreliminaryExpertizationStatusEnum.TERMINATED_DRUGS_IN_FAMILY.equals(prelim);
            }
        }
        List<String> legend = new ArrayList<String>();
        // The order of the addIf calls fixes the output order. With alwaysShowStandardLegends off,
        // a deduced drug with an IE interpretation gives [deduced, ieInterpetationOnChartReport];
        // with it on, a null or empty list still gives [deduced, modifiedInterpretation].
        addIf(legend, alwaysShowStandardLegends || deduced, DEDUCED);
        addIf(legend, alwaysShowStandardLegends || modified, MODIFIED_INTERPRETATION);
        addIf(legend, disabledWithComment, DISABLED_WITH_COMMENT);
        addIf(legend, missingRequiredTest, MISSING_REQUIRED_TEST);
        addIf(legend, ie, IE_INTERPRETATION);
        addIf(legend, dash, DASH_INTERPRETATION);
        addIf(legend, sdd, SDD_INTERPRETATION);
        addIf(legend, suppressedMic, SUPPRESSED_MIC);
        addIf(legend, nonFinalInFamily, NON_FINAL_DRUG_IN_FAMILY);
        addIf(legend, terminatedInFamily, TERMINATED_DRUG_IN_FAMILY);
        return legend;
    }

    private static void addIf(List<String> legend, boolean condition, String key) {
        if (condition) {
            legend.add(key);
        }
    }
}
