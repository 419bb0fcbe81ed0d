/*
 * Declares a pluggable computation of a corrected confidence from identification results.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.ren.domain.result.IDAnalysisResult;

public interface ConfidenceCorrectionAlgorithm {
	
	Float computeCorrectedConfidence(IDAnalysisResult [] results,  IDAnalysisResult taxonPredictedResult);

}
