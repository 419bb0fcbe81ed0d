/*
 * Decides from two fixed settings whether a drug result's MIC is left off the chart report. The
 * boolean form holds the decision; the DrugResultIF form reads the drug's interpretation
 * correction and MIC pattern discrepancy and passes them in as the therapeutic and biological
 * corrections.
 */
package com.melvetor.ren.common.rules.drug;

import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;

/**
 * Whether the MIC of a drug result is left off the chart report. Two settings of the isolate
 * decide it: suppress the MIC of a result whose interpretation was corrected (therapeutic
 * correction), and suppress the MIC of a result whose MIC was corrected as well (biological
 * correction with therapeutic correction).
 */
public class SuppressMICOnChartReportRule {

	private final boolean suppressForTherapeuticCorrection;
	private final boolean suppressForBiologicalWithTherapeuticCorrection;

	/**
	 * @param suppressForTherapeuticCorrection suppress the MIC of a result with a therapeutic
	 *            correction only
	 * @param suppressForBiologicalWithTherapeuticCorrection suppress the MIC of a result with both
	 *            a biological and a therapeutic correction
	 */
	public SuppressMICOnChartReportRule(boolean suppressForTherapeuticCorrection, boolean suppressForBiologicalWithTherapeuticCorrection) {
		this.suppressForTherapeuticCorrection = suppressForTherapeuticCorrection;
		this.suppressForBiologicalWithTherapeuticCorrection = suppressForBiologicalWithTherapeuticCorrection;
	}

	/**
	 * @param therapeuticCorrection whether the interpretation of the result was corrected
	 * @param biologicalCorrection whether its MIC was corrected
	 * @return true when the MIC is suppressed
	 */
	public boolean isMICSuppressed(boolean therapeuticCorrection, boolean biologicalCorrection) {
		// Without a therapeutic correction the MIC is always shown, whatever the settings and the
		// biological flag.
		if (!therapeuticCorrection) {
			return false;
		}
		// With a therapeutic correction, the setting matching the biological flag decides: e.g.
		// settings (true, false) suppress a therapeutic-only correction but show the MIC when both
		// corrections exist.
		return biologicalCorrection ? suppressForBiologicalWithTherapeuticCorrection : suppressForTherapeuticCorrection;
	}

	/**
	 * @param drugResult a drug result, may be null
	 * @return true when its MIC is suppressed (false for null)
	 */
	public boolean isMICSuppressed(DrugResultIF drugResult) {
		if (drugResult == null) {
			return false;
		}
		// hasMicPatternDiscrepancy is what counts as the biological correction here.
		return isMICSuppressed(drugResult.hasInterpretationCorrection(), drugResult.hasMicPatternDiscrepancy());
	}
}
