/*
 * Returns the group that a given ID analysis result belongs to, and the full list of results.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.ren.domain.result.IDAnalysisResult;

import java.util.List;

public interface IDResultGroupingStrategy {
	IDAnalysisResult[] getGroup(IDAnalysisResult analysisresult);
	List<IDAnalysisResult> getAll();
}
