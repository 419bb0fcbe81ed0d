/*
 * Formatting rules for a drug result's MIC and interpretation on display. getMicText is the main
 * path: it first asks a SuppressMICOnChartReportRule, built from the two settings held here,
 * whether the MIC is suppressed, then leaves out test drugs, SR tests and synergy results, and
 * finally prefixes the trimmed MIC with its relationship sign. The test checks go to the
 * DrugScreener singleton, and getDisplayedInterp maps synergy calls to plain ones.
 */
package com.melvetor.ren.common.rules.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.assay.DrugScreener;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.valueadapter.drug.DrugResultIF;

/**
 * How the MIC and the interpretation of a drug result are displayed. Test drugs (screens), SR
 * tests and synergy results have no MIC: their result is an interpretation. The MIC of other
 * drugs is shown with its relationship (e.g. "&lt;= 0.5"), unless the chart report suppression
 * rule leaves it off.
 */
public class DrugResultMICInterpRules {

	/**
	 * Both settings start false, so nothing is suppressed until the setters are called.
	 */
	private boolean suppressChartReportMICForTherapeuticCorrection;
	private boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;

	public void setSuppressChartReportMICForTherapeuticCorrection(boolean suppress) {
		this.suppressChartReportMICForTherapeuticCorrection = suppress;
	}

	public void setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(boolean suppress) {
		this.suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection = suppress;
	}

	/**
	 * @param drug a drug result
	 * @return its MIC text, the suppression settings applied
	 */
	public String getMicText(DrugResultIF drug) {
		return getMicText(drug, true);
	}

	/**
	 * @param drug a drug result
	 * @param applySuppression whether the chart report suppression settings apply
	 * @return its MIC text: "" when it has none or it is suppressed
	 */
	public String getMicText(DrugResultIF drug, boolean applySuppression) {
		// The rule is built anew from the current settings on each call, so a setter takes effect
		// on the next call; passing false skips suppression altogether.
		if (applySuppression
				&& new SuppressMICOnChartReportRule(suppressChartReportMICForTherapeuticCorrection,
						suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection).isMICSuppressed(drug)) {
			return "";
		}
		RenAesTherapeuticInterpretation categoryCall = drug.getASTCategoryCall();
		// A null category call cannot be a synergy result, so only the drug code checks apply
		// then.
		if (isTestResult(drug.getDrugCode()) || isSRTestResult(drug.getDrugCode())
				|| (categoryCall != null && isSynergyResult(categoryCall.getCode()))) {
			return "";
		}
		String mic = drug.getMicValue();
		// A null or blank MIC yields "" rather than a bare relationship sign.
		if (mic == null || mic.trim().length() == 0) {
			return "";
		}
		String relationship = getRelationshipText(drug.getMicRelationship());
		// Example: LESS_THAN with " 0.5 " gives "<= 0.5"; no relationship, or one with no sign,
		// gives "0.5".
		return relationship.length() == 0 ? mic.trim() : relationship + " " + mic.trim();
	}

	/**
	 * @param interpretation an interpretation
	 * @return the interpretation displayed for it: the susceptible or resistant call of a synergy
	 *         result, the interpretation itself otherwise
	 */
	public RenAesTherapeuticInterpretation getDisplayedInterp(RenAesTherapeuticInterpretation interpretation) {
		// Synergy calls are shown as the plain susceptible or resistant call; every other value,
		// null included, is returned unchanged.
		if (RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.equals(interpretation)) {
			return RenAesTherapeuticInterpretation.SUSCEPTIBLE;
		}
		if (RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.equals(interpretation)) {
			return RenAesTherapeuticInterpretation.RESISTANT;
		}
		return interpretation;
	}

	/**
	 * @param interpretationCode the code of an interpretation
	 * @return true for a synergy result (SYN-S, SYN-R)
	 */
	public boolean isSynergyResult(String interpretationCode) {
		return RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.getCode().equals(interpretationCode)
				|| RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.getCode().equals(interpretationCode);
	}

	/**
	 * @param drugCode a drug code (mnemo)
	 * @return true for a test drug (a screen whose result is a test)
	 */
	public boolean isTestResult(String drugCode) {
		return DrugScreener.getInstance().isDrugCodeATest(drugCode);
	}

	/**
	 * @param drugCode a drug code (mnemo)
	 * @return true for an SR test drug
	 */
	public boolean isSRTestResult(String drugCode) {
		return DrugScreener.getInstance().isDrugCodeAnSRTest(drugCode);
	}

	/**
	 * LESS_THAN and GREATER_THAN map to the inclusive signs "<=" and ">=", JUSTGREATER to the
	 * strict ">", and any other value or null to no sign.
	 */
	private static String getRelationshipText(RelationshipValueEnum relationship) {
		if (RelationshipValueEnum.LESS_THAN.equals(relationship)) {
			return "<=";
		}
		if (RelationshipValueEnum.GREATER_THAN.equals(relationship)) {
			return ">=";
		}
		if (RelationshipValueEnum.JUSTGREATER.equals(relationship)) {
			return ">";
		}
		return "";
	}
}
