/*
 * Declares the service contract for download data stored per isolate, with most calls keyed by a
 * sample number and an isolate number. It fetches downloaded organisms and offline tests, checks
 * them against current values using a scorecard modification date, returns the valid organism or
 * offline-test result, and deletes the stored records. Reads throw DSInternalException and
 * deletions throw DeleteDSException.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

public interface BciDownloadIsolateDS extends BS {
	public List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(String sampleNumber, String isolateNumber) throws DSInternalException;	
	public BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(String sampleNumber, String isolateNumber) throws DSInternalException;
	public boolean isBciOrganismDownloadMismatch(String sampleNumber, String isolateNumber, String bciDownloadOrganismCode, String organismCode, Date dateModifiedScoreCard) throws DSInternalException;
	public OrganismInfo getValidBciOrganism(String sampleNumber, String isolateNumber, String organismCode, Date dateModifiedScoreCard) throws DSInternalException;	
	public boolean isBciOfflineTestDownloadMismatch(String sampleNumber, String isolateNumber, OfflineResultInfo[] results, String testCode, Date dateModifiedScoreCard) throws DSInternalException;	
	public OfflineResultInfo getValidBciOfflineTestResult(String sampleNumber, String isolateNumber, String testCode, Date dateModifiedScoreCard) throws DSInternalException;	
	/**
	 * Takes a list of requests in one call, whereas the offline-test deletion below takes a single
	 * sample and isolate number pair.
	 */
	public void deleteBciDownloadOrganismByIsolate(List<DownloadOrganismRequest> requests) throws DeleteDSException;
	public void deleteBciDownloadOfflineTestByIsolate(String sampleNumber, String isolateNumber) throws DeleteDSException;
}
