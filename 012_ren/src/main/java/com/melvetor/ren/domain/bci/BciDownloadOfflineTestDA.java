package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

import java.util.Date;
import java.util.List;

/**
 * Looks up offline tests by isolate, returning the first match or null. It also finds tests whose
 * timestamp qualifies them for end of day processing.
 */
public interface BciDownloadOfflineTestDA extends GenericDA<BciDownloadOfflineTest, Long> {

	/**
	 * Find a BciDownloadOfflineTest queried with the supplied parameters.
	 * If no BciDownloadOfflineTest is found, null is returned.
	 * @param labId - lab id of isolate
	 * @param isolateNumber - isolate number
	 * @return the first matching BciDownloadOfflineTest, or null
	 */
	BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(
		String labId,
		String isolateNumber);
	
	/**
	 * Find the BciDownloadOfflineTests that are ready for end of day processing.
	 * @param isolateDownloadRemovalDate The cutoff date
	 * @return the qualifying BciDownloadOfflineTests
	 */
	List<BciDownloadOfflineTest> getOfflineTestsForEndOfDayProcessing(Date isolateDownloadRemovalDate);
}
