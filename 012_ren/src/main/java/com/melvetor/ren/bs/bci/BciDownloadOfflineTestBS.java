/*
 * Contract for the business service over stored BCI offline test downloads, identified by isolate
 * and instrument. It covers lookup, listing for end-of-day processing, saving and deleting, and
 * comparing stored downloads against correlated offline results to detect mismatches or conflicts.
 * It also picks a valid result before a secure end-of-day date, checks expiry, and builds result
 * info from a stored download. Reads report failure through ReadBSException, saves through
 * CreateBSException and deletions through DeleteBSException.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;

import java.util.Date;
import java.util.List;

public interface BciDownloadOfflineTestBS {

	BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(String isolateId,String instrumentName);

	List<BciDownloadOfflineTest> getBciDownloadOfflineTestsForEndOfDayProcessing(Date endOfDay);

	void deleteBciDownloadOfflineTest(BciDownloadOfflineTest bciDownloadOfflineTest) throws DeleteBSException;

	BciDownloadOfflineTest saveBciDownloadOfflineTestInfo(String instrumentId, AccessionNumber accessionNumber,
                                              DownloadOfflineTestInfo downloadOfflineTestInfo, boolean isAcquired) throws CreateBSException;

	/**
	 * Takes the correlated offline results as an array together with the test identifier and
	 * secure end-of-day date, and answers with a plain boolean, so callers can only branch on it.
	 */
	boolean isBciOfflineTestDownloadMismatch(String instrumentName, String isolateId, OfflineResultInfo[] correlatedOfflineTests,
											 String testDid, Date secureEndOfDayDate) throws ReadBSException;

	BciDownloadOfflineTest getConflictBciOfflineTestResult(String instrumentName, String isolateId,
                                                           OfflineResultInfo[] correlatedOfflineTests, String antibiogramId,
                                                           Date testDate) throws ReadBSException;

	OfflineResultInfo getValidBciOfflineTestResult(String instrumentId, String isolateId, String antibiogramId, Date secureEndOfDayDate) throws ReadBSException;

	/**
	 * Unlike the other read methods, this one declares no checked exception, so callers get a
	 * boolean even when the download lookup by instrument and isolate finds nothing.
	 */
	boolean isBciOfflineTestExpired(Date creationDate, String instrumentName, String isolateId);

	BCIOfflineResultInfo createBCIOfflineResultInfo(BciDownloadOfflineTest bciDownloadOfflineTest,  String idIsolate, Date testDate);

}
