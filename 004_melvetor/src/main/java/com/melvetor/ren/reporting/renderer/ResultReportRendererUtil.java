/*
 * Turns percentages into whole-number strings and test status codes into localized texts. The
 * status lookup uses the context given to the constructor. The no-argument constructor leaves the
 * context null, so statuses then come back as their raw codes.
 */
package com.melvetor.ren.reporting.renderer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatting shared by the result report parts: percentages and test statuses.
 */
public class ResultReportRendererUtil {

	private ReportTranslationContextIF context;

	public ResultReportRendererUtil() {
	}

	/**
	 * @param context where the localized texts are
	 */
	public ResultReportRendererUtil(ReportTranslationContextIF context) {
		this.context = context;
	}

	/**
	 * @param probability a percent probability of identification
	 * @return the percentage rounded to a whole number (e.g. 99.4 gives "99"), "" for null
	 */
	public String roundPctProbability(Float probability) {
		if (probability == null) {
			return "";
		}
		return round(probability.floatValue());
	}

	/**
	 * @param positivity a percent positivity of a test
	 * @return the percentage rounded to a whole number (e.g. 50.5 gives "51")
	 */
	public String roundPctPositivity(float positivity) {
		return round(positivity);
	}

	private String round(float value) {
		// Rounding runs half up, away from zero, on the decimal text that Float.toString prints,
		// so 50.5 gives "51" and -0.5 gives "-1". toPlainString prints 1.0E10 as "10000000000".
		// NaN or an infinite value throws NumberFormatException.
		return new BigDecimal(Float.toString(value)).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * @param status a test status code (Final, Preliminary, Terminated, Deleted)
	 * @return its localized text (key "." and the code in lower case), the code itself without a
	 *         translation context
	 */
	public String getLocalizedTestStatus(String status) {
		if (status == null || status.length() == 0) {
			return "";
		}
		if (context == null) {
			return status;
		}
		return context.getLocalizedStaticString("." + status.toLowerCase());
	}
}
