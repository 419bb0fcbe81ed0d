/*
 * Collects one AST card's per-drug analysis results together with the expert system's observed and
 * deduced drug lists, on top of the readings and call time from AssayResult. Lookups scan the
 * analysis list by drug identity strings, and clearResults empties all three lists together. Each
 * list starts empty and is handed out live.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of an AST card: the analysis result of each drug (MIC and category call) and the
 * expert system's results for the drugs tested (observed) and deduced.
 */
public class ASTAssayResult extends AssayResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds at most what callers add; nothing here prevents two results for the same drug, and
	 * lookups return the first.
	 */
	private List<ASTAnalysisResult> analysisResults = new ArrayList<>();
	private List<RenAESDeducedDrugResult> deducedDrugResults = new ArrayList<>();
	/**
	 * A long, 0 until set; the ID card result keeps its elapsed time as an int.
	 */
	private long elapsedTime;
	private List<RenAESObservedDrugResult> observedDrugResults = new ArrayList<>();
	/** the card's analysis message; a new result (e.g. of a virtual card) has none */
	private ASTTestAnalysisMessageEnum testStatus = ASTTestAnalysisMessageEnum.AST_TEST_NONE;

	public List<ASTAnalysisResult> getAnalysisResults() {
		return analysisResults;
	}

	/**
	 * ASTAnalysisResult does not override equals, so this removes the first entry that is this
	 * same object; an equal-looking copy is left in place.
	 */
	public void removeAnalysisResult(ASTAnalysisResult analysisResult) {
		analysisResults.remove(analysisResult);
	}

	/**
	 * @return the analysis result for the drug, matched by mnemonic, null when there is none
	 */
	public ASTAnalysisResult findAnalysisResult(RenDrug drug) {
		// Passes both the mnemonic and the long name, so a result matches only when both agree
		// with the drug's values.
		return drug == null ? null : findAnalysisResult(drug.getMnemo(), drug.getLongName());
	}

	/**
	 * @return the analysis result whose drug has this mnemonic and long name, null when there is
	 *         none
	 */
	public ASTAnalysisResult findAnalysisResult(String mnemo, String longName) {
		// Linear scan in list order that stops at the first hit; results with no drug are skipped.
		for (ASTAnalysisResult analysisResult : analysisResults) {
			RenDrug drug = analysisResult.getDrug();
			if (drug != null && equal(drug.getMnemo(), mnemo) && equal(drug.getLongName(), longName)) {
				return analysisResult;
			}
		}
		return null;
	}

	/**
	 * Null-safe comparison where two nulls count as equal, so a null longName matches a drug that
	 * has no long name.
	 */
	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public List<RenAESDeducedDrugResult> getDeducedDrugResults() {
		return deducedDrugResults;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addDeducedDrugResult(RenAESDeducedDrugResult drugResult) {
		deducedDrugResults.add(drugResult);
	}

	public List<RenAESObservedDrugResult> getObservedDrugResults() {
		return observedDrugResults;
	}

	public void addObservedDrugResult(RenAESObservedDrugResult drugResult) {
		observedDrugResults.add(drugResult);
	}

	/**
	 * Drops the analysis results and the expert system's drug results.
	 */
	public void clearResults() {
		// Readings, call time, elapsed time and test status are left untouched; only the three
		// result lists are emptied.
		analysisResults.clear();
		observedDrugResults.clear();
		deducedDrugResults.clear();
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public ASTTestAnalysisMessageEnum getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(ASTTestAnalysisMessageEnum testStatus) {
		this.testStatus = testStatus;
	}
}
