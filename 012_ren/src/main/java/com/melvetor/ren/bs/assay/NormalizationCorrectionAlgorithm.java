/*
 * Computes a corrected confidence for one ID result from the group it belongs to. When the group
 * has at least two members, none of them carrying the slashline organism code, the result's
 * probability is rescaled to its percentage share of the group's summed probabilities. Otherwise
 * the raw probability is returned. Null probabilities in the group are logged and left out of the
 * sum.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;

public class NormalizationCorrectionAlgorithm implements ConfidenceCorrectionAlgorithm {

	private static final CommonLogger logger = new CommonLogger(NormalizationCorrectionAlgorithm.class);

	/**
	 * NormalizedConfidence=(%ProbOfThisCall/sum%ofAllProb)*100
	 * 
	 * If there is only one call in the group or one of the results is
	 * slashline the confidence will be unchanged from the input.
	 * 
	 */
	@Override
	public Float computeCorrectedConfidence(IDAnalysisResult[] group, IDAnalysisResult idResultToBeCorrected) {
		Float retval = null;
		// Normalization also needs a non-null probability on the result being corrected, because
		// that value becomes the numerator.
		if (isLowDiscrim(group) && idResultToBeCorrected.getProbability() != null) {
			// Example: two members at 30 give a divisor of 60, so each corrects to (30 / 60) * 100
			// = 50.
			float divisor = 0;
			for (int i = 0; i < group.length; i++) {
				IDAnalysisResult renIDResult = group[i];
				Float probability = getProbability(renIDResult);
				if (probability != null) {
					divisor += probability;
				}
			}
			float numerator = getProbability(idResultToBeCorrected);
			// When the sum equals the numerator, for example because every other member's
			// probability is null or zero, the raw value is returned instead of 100.
			if (numerator == divisor) {
				retval = getProbability(idResultToBeCorrected);
			} else {
				retval = new Float(((numerator / divisor) * 100f));
			}
			logger.debug("computeCorrectedConfidence()", "Normalizing with numerator " + numerator + " and divisor " + divisor);
		} else {
			retval = getProbability(idResultToBeCorrected);
		}
		return retval;
	}

	private boolean isLowDiscrim(IDAnalysisResult[] group) {
		// one or zero elements in group?
		if (group.length < 2) {
			return false;
		}
		for (int i = 0; i < group.length; i++) {
			IDAnalysisResult renIDResult = group[i];
			TaxonResult taxon = renIDResult.getResultTaxon();
			String sid = taxon.getOrganismCode();
			// One slashline member disables normalization for every result in the group.
			if (sid.equals("SLSH")) {
				// under this condition, we return the original confidence value
				logger.debug("isLowDiscrim()", "Call is Slashline");
				return false;
			}
		}
		return true;
	}

	private Float getProbability(IDAnalysisResult renIDResult) {
		Float probability = renIDResult.getProbability();
		if (probability == null) {
			logger.debug("getProbability", "The percent probability for result with taxon "
					+ renIDResult.getResultTaxon().getOrganismCode() + " is null");
		}
		return probability;
	}

}
