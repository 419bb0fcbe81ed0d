/*
 * Holds the lookup keys for the ID variant of the QC lab report, and each value begins with a dot.
 * It extends the general QC lab report keys, so one interface holds both sets.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

public interface QCIDLabReportRendererConstants extends QCLabReportRendererConstants {

    String ACTUAL_ORGANISM_KEY = ".actualOrganism";

    String ACTUAL_ORGANISM_NOT_CLAIMED = ".actualOrganismNotClaimed";

    String BIONUMBER_KEY = ".bionumber";

    String EXPECTED_ORGANISM_KEY = ".expectedOrganism";

    String ANALYSIS_ORGANISMS_KEY = ".analysisOrganisms";

    String ID_ANALYSIS_MESSAGES_KEY = ".idAnalysisMessages";

    /**
     * Icon URL and description for the key indicator well are two separate keys, with a third key
     * for their legend further down.
     */
    String KEY_INDICATOR_WELL_ICON_URL_KEY = ".keyIndicatorWellIcon";

    String KEY_INDICATOR_WELL_DESC_KEY = ".keyIndicatorWellDescription";

    String BIOCHEMICAL_DETAIL_KEY = ".biochemicalDetail";

    String WELL_KEY = ".well";

    String BIOCHEMICAL_CODE_KEY = ".biochemicalCode";

    String ACTUAL_REACTION_KEY = ".acutalReaction";

    String EXPECTED_REACTION_KEY = ".expectedReaction";

    String SYMBOL_EXPLANATION_KEY = ".symbolExplanation";

    String KEY_INDICATOR_WELL_LEGEND_KEY = ".keyIndicatorWellLegend";

}
