package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.domain.GenericDA;

import java.util.Date;
import java.util.List;

/**
 * Lookups of downloaded organisms by isolate, by full request and by the end of day cutoff date.
 */
public interface BciDownloadOrganismDA extends GenericDA<BciDownloadOrganism, Long> {

	/**
	 * For a given isolate, find its single BciDownloadOrganism.
	 * If no BciDownloadOrganism record exists or if there are two or more 
	 * existing BciDownloadOrganism records for that isolate, then return null
	 * 
	 * Note: The BciDownloadOrganism is not filtered on a specific bmxCode or originCode.
	 * @param String labId
	 * @param String isolateNumber
	 * @return BciDownloadOrganism
	 */
	BciDownloadOrganism getBciDownloadOrganismByIsolate(String labId, String isolateNumber);

	
	/**
	 * Return the BciDownloadOrganism matching the request, or null if the request has no bmxCode.
	 * @param request the request containing (labId, isolateNumber, bmxCode, orgOrigin)
	 */
	BciDownloadOrganism getBciDownloadOrganismByRequest(DownloadOrganismRequest request);
	
	/**
	 * Returns every organism for the isolate, whatever its bmxCode or origin, so the list may be
	 * empty or hold several.
	 */
	List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(String labId, String isolateNumber);
	
	/**
	 * The cutoff is compared as a full timestamp, including the time of day.
	 */
	List<BciDownloadOrganism> getOrganismsForEndOfDayProcessing(Date isolateDownloadRemovalDate);

}
