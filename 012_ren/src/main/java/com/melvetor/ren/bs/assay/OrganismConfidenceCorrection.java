package com.melvetor.ren.bs.assay;

import com.melvetor.ren.domain.result.IDAnalysisResult;

/**
 * Concentrates all of the organism confidence correction logic into one place.
 * You can choose to normalize the confidence amongst equi-probable organisms,
 * implementors are also welcome
 */

public class OrganismConfidenceCorrection {

	private final IDResultGroupingStrategy groupingStrategy;
	private final ConfidenceCorrectionAlgorithm algorithm;

	/**
	 * Grouping and correction are fixed at construction, so swapping either one changes how every
	 * confidence is computed.
	 */
	public OrganismConfidenceCorrection(IDResultGroupingStrategy groupingStrategy, ConfidenceCorrectionAlgorithm algorithm) {
		this.groupingStrategy = groupingStrategy;
		this.algorithm = algorithm;
	}

	/**
	 * @param result
	 *            the ID result that you wish to corrected confidence for
	 * @return the confidence for the result as computed by the correction
	 *         algorithm over the result's group
	 */
	public Float getCorrectedConfidence(IDAnalysisResult result) {
		// The result is passed separately from its group, so the algorithm knows which member to
		// correct.
		IDAnalysisResult[] group = groupingStrategy.getGroup(result);
		return algorithm.computeCorrectedConfidence(group, result);
	}
}
