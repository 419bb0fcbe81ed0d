/*
 * Holds a screen drug's flags and an ordered list of message rules, and picks the alert message
 * for one of its results. Rules are added with addMessage in the order they are to be tried.
 * getDrugScreenMessage walks them and returns the first whose non-null constraints all match the
 * card category and the result, or DRUG_SCREEN_NONE. The critical-review check is separate and
 * depends only on the flag and a PLUS call.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.ast.DrugScreenAnalysisMessageEnum;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A drug screen: a drug of an AST card whose result is not a susceptibility but a screening test,
 * with the alert messages its results raise.
 * <p>
 * A message applies to a result when the category call, the card category and the reporting
 * status given with it (null: any) are those of the result; the first that applies wins.
 */
public class DrugScreen {

	private final String drugScreenMnemo;
	private final boolean testDrug;
	private final boolean criticalReviewOnPositive;
	/**
	 * Rules are tried in the order of the addMessage calls, so a narrow rule has to be added
	 * before a broad one that would also match.
	 */
	private final List<ScreenMessage> messages = new ArrayList<ScreenMessage>();

	/**
	 * A screen whose positive result raises the given message on any card.
	 * 
	 * @param positiveMessage the message of a positive result
	 * @param drugScreenMnemo the mnemo of the screen drug
	 * @param testDrug whether the drug is a test whose results are verified
	 * @param criticalReviewOnPositive whether a positive result asks for a critical review
	 */
	public DrugScreen(DrugScreenAnalysisMessageEnum positiveMessage, String drugScreenMnemo, boolean testDrug,
			boolean criticalReviewOnPositive) {
		// Adds a rule that matches any PLUS result on any card and with any reporting status;
		// rules added later for PLUS results are never reached.
		this(drugScreenMnemo, testDrug, criticalReviewOnPositive);
		addMessage(RenAesTherapeuticInterpretation.PLUS, null, positiveMessage);
	}

	/**
	 * A screen with no message yet.
	 * 
	 * @param drugScreenMnemo the mnemo of the screen drug
	 * @param testDrug whether the drug is a test whose results are verified
	 * @param criticalReviewOnPositive whether a positive result asks for a critical review
	 */
	public DrugScreen(String drugScreenMnemo, boolean testDrug, boolean criticalReviewOnPositive) {
		this.drugScreenMnemo = drugScreenMnemo;
		this.testDrug = testDrug;
		this.criticalReviewOnPositive = criticalReviewOnPositive;
	}

	/**
	 * @param categoryCall the category call of the result, null for any
	 * @param cardCategory the card category, null for any
	 * @param message the message
	 */
	public void addMessage(RenAesTherapeuticInterpretation categoryCall, CardCategoryEnum cardCategory,
			DrugScreenAnalysisMessageEnum message) {
		// The reporting status is left null, so the rule matches reported and unreported results
		// alike.
		addMessage(categoryCall, cardCategory, null, message);
	}

	/**
	 * @param categoryCall the category call of the result, null for any
	 * @param cardCategory the card category, null for any
	 * @param reported the reporting status of the result, null for any
	 * @param message the message
	 */
	public void addMessage(RenAesTherapeuticInterpretation categoryCall, CardCategoryEnum cardCategory, Boolean reported,
			DrugScreenAnalysisMessageEnum message) {
		messages.add(new ScreenMessage(categoryCall, cardCategory, reported, message));
	}

	/**
	 * @return the mnemo of the screen drug
	 */
	public String getDrugScreenMnemo() {
		return drugScreenMnemo;
	}

	/**
	 * @return true when the drug is a test whose results are verified
	 */
	public boolean isTestDrug() {
		return testDrug;
	}

	/**
	 * @param categoryCall the category call of a result of the drug
	 * @return true when the result asks for a critical review (a positive screen)
	 */
	public boolean isCriticalReviewFor(RenAesTherapeuticInterpretation categoryCall) {
		// PLUS.equals puts the constant first, so a null call gives false instead of throwing.
		return criticalReviewOnPositive && RenAesTherapeuticInterpretation.PLUS.equals(categoryCall);
	}

	/**
	 * @param cardCategory the category of the card
	 * @param analResult a result of the drug
	 * @return the first message that applies, DRUG_SCREEN_NONE when none does
	 */
	public DrugScreenAnalysisMessageEnum getDrugScreenMessage(CardCategoryEnum cardCategory, ASTAnalysisResult analResult) {
		// Example: rules (PLUS, any card, A) then (any call, card X, B). A PLUS result on card X
		// gets A, a non-PLUS result on card X gets B, and a non-PLUS result on another card gets
		// DRUG_SCREEN_NONE.
		for (ScreenMessage message : messages) {
			if (message.appliesTo(cardCategory, analResult)) {
				return message.message;
			}
		}
		return DrugScreenAnalysisMessageEnum.DRUG_SCREEN_NONE;
	}

	/**
	 * One rule: each null constraint is a wildcard, and message is what is returned when the rule
	 * matches.
	 */
	private static final class ScreenMessage {
		private final RenAesTherapeuticInterpretation categoryCall;
		private final CardCategoryEnum cardCategory;
		private final Boolean reported;
		private final DrugScreenAnalysisMessageEnum message;

		ScreenMessage(RenAesTherapeuticInterpretation categoryCall, CardCategoryEnum cardCategory, Boolean reported,
				DrugScreenAnalysisMessageEnum message) {
			this.categoryCall = categoryCall;
			this.cardCategory = cardCategory;
			this.reported = reported;
			this.message = message;
		}

		boolean appliesTo(CardCategoryEnum category, ASTAnalysisResult result) {
			// A wildcard skips its check, so the result is read only for a non-null categoryCall
			// or reported, and a rule with all three null matches everything. The reported check
			// unboxes the Boolean and compares with ==.
			return (categoryCall == null || categoryCall.equals(result.getCategoryCall()))
					&& (cardCategory == null || cardCategory.equals(category))
					&& (reported == null || reported.booleanValue() == result.getReportingStatus());
		}
	}
}
