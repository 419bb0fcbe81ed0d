package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.domain.TestRequest;

import java.util.Date;
import java.util.List;

public class HlsTestRequestEODProcessor implements EndOfDayMaintenanceProcess {

	private TestRequestBS testRequestBS;
	private GeneralConfigBS generalConfigBS;
	
	private static final CommonLogger logger = new CommonLogger(
			HlsTestRequestEODProcessor.class);
	
	public HlsTestRequestEODProcessor() {
	}

	/**
	 * Deletes the aged off unassociated Specimen and Issolate TestRequests
	 * when processing the active workspace.
	 * @throws BSException 
	 */
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws BSException {
		logger.info("endOfDayProcessing",
				"Processing the " + workspace + " workspace");
		// Only the ACTIVE workspace deletes anything; other workspaces are just logged. A null
		// workspace throws NullPointerException here.
		if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
			 List<TestRequest> agedOffTestRequests = getAllAgedOffUnAssociatedSpecimenAndIssolateTestRequests(calculateRemovalDate());
			 for(TestRequest testRequest: agedOffTestRequests) {
				 logger.info("End of day Processing deleteing Test Request ID: " +testRequest.getId());
				 // Requests are deleted one at a time. An exception stops the loop, so the
				 // remaining aged-off requests are left for a later run.
				 testRequestBS.deleteTestRequest(testRequest);
			 }				
		}
		
	}

	
	/**
	 * Returns all unassociated Specimen and Issolate TestRequest older than the given date.
	 * @param date the cutoff date
	 * @return
	 */
	protected List<TestRequest> getAllAgedOffUnAssociatedSpecimenAndIssolateTestRequests(Date date){
		return testRequestBS.getAllUnAssociatedSpecimenAndIssolateTestRequests(date);
	}
	
	/** Calculates the TestRequest removal date, based on the general config setting
	 * @return The date to use to remove TestRequests.
	 */
	private Date calculateRemovalDate() {
		final long MILLIS_IN_DAYS = 86400000; // 24 hours in milliseconds
		int age = generalConfigBS.getSpecimenAge();
		logger.debug("getActiveCandidates","Specimen should retain for " + age  + " days" );
		// age is widened to long before multiplying, so large ages do not overflow int. Example:
		// age 7 gives 7 * 86400000 = 604800000 ms before now. Age 0 makes the cutoff the current
		// instant.
		long cutoffDateMillis = System.currentTimeMillis() - (age * MILLIS_IN_DAYS);

		return new Date(cutoffDateMillis);
	}


	/**
	 * @param testRequestBS the testRequestBS to set
	 */
	public void setTestRequestBS(TestRequestBS testRequestBS) {
		this.testRequestBS = testRequestBS;
	}

	/**
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
}
