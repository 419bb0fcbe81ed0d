/*
 * Declares the business service for offline (ancillary) test results on assays. It covers two ways
 * of replacing an assay's offline results, from supplied result infos or from the expected QC
 * results of an organism code, plus lookups of those expected results and creation of initial
 * results for an assay.
 */
package com.melvetor.ren.bs.offlinetest;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.id.IDQCExpectedOfflineResult;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

public interface OfflineTestBS extends BS {

	public void updateOfflineTestResults(Assay assay, OfflineResultInfo[] results);

	public void updateOfflineTestResults(Assay assay, String organismCode) throws UpdateBSException;

	public OfflineResultInfo[] createExpectedOfflineResultInfos(RenCardDefinition cardDef, String orgCodeForExpected) throws RetrievalBSException;
	
	public List<IDQCExpectedOfflineResult> getExpectedResultsForOrg(String organismCode) throws RetrievalBSException;
	
	public List<OfflineAssayResult> createAndInitializeOfflineResults(Assay assay); 

}
