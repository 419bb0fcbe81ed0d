/*
 * Thin wrapper that applies a SuppressMICOnChartReportRule to MIC text already formatted, for
 * callers that know the two correction flags but hold no drug result.
 */
package com.melvetor.ren.common.rules.drug;

/**
 * Formats the MIC of a drug result for the chart report: empty when the suppression rule leaves it
 * off, as given otherwise.
 */
public class SuppressMICOnChartReportFormatter {

	private final SuppressMICOnChartReportRule rule;

	/**
	 * @param suppressForTherapeuticCorrection see SuppressMICOnChartReportRule
	 * @param suppressForBiologicalWithTherapeuticCorrection see SuppressMICOnChartReportRule
	 */
	public SuppressMICOnChartReportFormatter(boolean suppressForTherapeuticCorrection, boolean suppressForBiologicalWithTherapeuticCorrection) {
		this.rule = new SuppressMICOnChartReportRule(suppressForTherapeuticCorrection, suppressForBiologicalWithTherapeuticCorrection);
	}

	/**
	 * @param mic the MIC text
	 * @param therapeuticCorrection whether the interpretation of the result was corrected
	 * @param biologicalCorrection whether its MIC was corrected
	 * @return "" when the MIC is suppressed, the MIC text otherwise
	 */
	public String format(String mic, boolean therapeuticCorrection, boolean biologicalCorrection) {
		// Example: with the first setting on, format("0.5", true, false) gives ""; format("0.5",
		// false, true) gives "0.5", since no therapeutic correction means no suppression.
		return rule.isMICSuppressed(therapeuticCorrection, biologicalCorrection) ? "" : mic;
	}
}
