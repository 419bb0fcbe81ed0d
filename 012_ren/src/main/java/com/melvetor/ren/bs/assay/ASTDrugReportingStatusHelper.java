/*
 * Declares reading and updating the per-drug reporting flag on AST analysis results, with the drug
 * given by mnemonic or as a drug object, and the results taken from an assay or a list.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.result.ASTAnalysisResult;

import java.util.List;

public interface ASTDrugReportingStatusHelper {

	/**
	 * Update failures surface as UpdateBSException; reads by mnemonic may throw ReadBSException.
	 */
	void setDrugReportingStatus(List<ASTAnalysisResult> analysisResults, String drugMnemo, boolean enableReporting) throws UpdateBSException;
	boolean getDrugReportingStatus(ASTAssay astAssay, String drugMnemo) throws ReadBSException;
	boolean getDrugReportingStatus(List<ASTAnalysisResult> analysisResults, String drugMnemo) throws ReadBSException;
	boolean getDrugReportingStatus(List<ASTAnalysisResult> analysisResults, RenDrug drug);
	ASTAnalysisResult getResultForDrug(List<ASTAnalysisResult> analysisResults, String drugMnemo);

}
