/*
 * Holds one ID card's well results, the analysis's proposed organisms, the bionumber, confidence
 * and test status, on top of the readings and call time from AssayResult. The proposal list keeps
 * whatever order callers build through the add and remove methods, and hasTaxonResult guards
 * against proposing an organism twice.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of an ID card: its well results, the organisms the analysis proposed (one
 * analysis result each, in the analysis's order), the bionumber and the confidence.
 */
public class IDAssayResult extends AssayResult {

	private static final long serialVersionUID = 1L;

	private List<IDAnalysisResult> analysisResults = new ArrayList<>();
	private String bioNumber;
	private IDConfidenceMessagesEnum confidenceLevel;
	/**
	 * An int here, while the AST result uses a long.
	 */
	private int elapsedTime;
	/**
	 * Null until set; there is no NONE default here, unlike the AST result.
	 */
	private IDTestAnalysisMessageEnum testStatus;
	/**
	 * Created with the result and never replaced, since there is no setter; callers fill it in
	 * place.
	 */
	private WellResults wellResults = new WellResults();

	public List<IDAnalysisResult> getAnalysisResults() {
		return analysisResults;
	}

	public void addAnalysisResult(IDAnalysisResult analysisResult) {
		analysisResults.add(analysisResult);
	}

	/**
	 * Inserts and shifts later entries one step right; an index below 0 or above the size throws
	 * IndexOutOfBoundsException.
	 */
	public void addAnalysisResult(IDAnalysisResult analysisResult, int index) {
		analysisResults.add(index, analysisResult);
	}

	/**
	 * IDAnalysisResult does not override equals, so only this same object is removed.
	 */
	public void removeAnalysisResult(IDAnalysisResult analysisResult) {
		analysisResults.remove(analysisResult);
	}

	public void removeAllAnalysisResults() {
		analysisResults.clear();
	}

	/**
	 * @return true when an analysis result already proposes that taxon (the same one, or one
	 *         with the same organism code)
	 */
	public boolean hasTaxonResult(TaxonResult taxon) {
		// Matches by organism code only, not by key as TaxonResult.equals does: a result whose
		// taxon has code C matches any taxon with code C.
		for (IDAnalysisResult analysisResult : analysisResults) {
			TaxonResult resultTaxon = analysisResult.getResultTaxon();
			// The identity test also makes a null taxon match a result that has no taxon.
			if (resultTaxon == taxon) {
				return true;
			}
			if (resultTaxon != null && taxon != null && resultTaxon.getOrganismCode() != null
					&& resultTaxon.getOrganismCode().equals(taxon.getOrganismCode())) {
				return true;
			}
		}
		return false;
	}

	public String getBioNumber() {
		return bioNumber;
	}

	public void setBioNumber(String bioNumber) {
		this.bioNumber = bioNumber;
	}

	public IDConfidenceMessagesEnum getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(IDConfidenceMessagesEnum confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public int getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public IDTestAnalysisMessageEnum getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(IDTestAnalysisMessageEnum testStatus) {
		this.testStatus = testStatus;
	}

	public WellResults getWellResults() {
		return wellResults;
	}
}
