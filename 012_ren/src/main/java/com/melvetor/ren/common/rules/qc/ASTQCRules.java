/*
 * Decides pass or fail for one drug of an AST QC card. The drug status is checked first. When both
 * bounds parse as numbers the MIC is range-checked; otherwise the category call is matched against
 * the bound texts.
 */
package com.melvetor.ren.common.rules.qc;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

/**
 * Compares a drug result of an AST QC card with its expected range. A numeric range is met by a
 * MIC inside it (bounds included); a range given as interpretations (e.g. "+" and "-" of a
 * screen) is met by a category call equal to one of its bounds. A terminated, abandoned or
 * disclaimed result never meets it.
 */
public class ASTQCRules {

	/**
	 * @param lowMIC the low bound of the expected range
	 * @param highMIC the high bound
	 * @param analysisMIC the MIC found
	 * @param analysisRelVal the relationship of the MIC found ("&lt;=", "&gt;=", "=" or blank)
	 * @param categoryCall the category call found
	 * @param drugStatus the status of the drug result
	 * @return true when the result meets the expected range
	 */
	public boolean parseAndCompareASTResults(String lowMIC, String highMIC, String analysisMIC, String analysisRelVal,
			RenAesTherapeuticInterpretation categoryCall, DrugStatusEnum drugStatus) {
		// This runs before any parsing, so a terminated, abandoned or disclaimed result fails even
		// with an in-range MIC; a null status passes this test.
		if (DrugStatusEnum.TERMINATED.equals(drugStatus) || DrugStatusEnum.ABANDONED.equals(drugStatus)
				|| DrugStatusEnum.DISCLAIMED.equals(drugStatus)) {
			return false;
		}
		// Numeric mode needs both bounds to parse. "+" and "-" fail Double.valueOf, so a screen
		// range of "+" and "-" falls through to the category branch.
		Double low = toNumber(lowMIC);
		Double high = toNumber(highMIC);
		if (low != null && high != null) {
			Double mic = toNumber(analysisMIC);
			// A blank or non-numeric MIC fails the numeric range outright.
			if (mic == null) {
				return false;
			}
			// Every relation, blank and "=" included, ends in the same inclusive test: with bounds
			// 0.5 and 2, a MIC of 2 passes and a MIC of 4 fails.
			String relation = analysisRelVal == null ? "" : analysisRelVal.trim();
			if (relation.startsWith("<")) {
				// the MIC is at most the value read: it meets the range only when that value does
				return mic.doubleValue() <= high.doubleValue() && mic.doubleValue() >= low.doubleValue();
			}
			if (relation.startsWith(">")) {
				return mic.doubleValue() >= low.doubleValue() && mic.doubleValue() <= high.doubleValue();
			}
			return mic.doubleValue() >= low.doubleValue() && mic.doubleValue() <= high.doubleValue();
		}
		if (categoryCall == null) {
			return false;
		}
		String call = categoryCall.getCode();
		// The call code is matched case-insensitively against either trimmed bound; for example,
		// code "+" meets the bounds "+" and "-".
		return call.equalsIgnoreCase(trim(lowMIC)) || call.equalsIgnoreCase(trim(highMIC));
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	private static Double toNumber(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
