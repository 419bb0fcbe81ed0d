/*
 * Builds an isolate-level audit report. It fetches the isolate audit entries that match the search
 * criteria and source, reading from the archive directory when one is given. Results with more
 * than MAX_AUDIT_ENTRY_COUNT entries are rejected with a ReadDSException that carries a too-large
 * system message. Otherwise the entries are wrapped in an AuditReportVO with the criteria, source
 * and a media id, and then passed to the inherited setOtherFields.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.reporting.AuditReportVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.reporting.extractor.query.AuditReportQuery;

import java.io.Serializable;

public class IsolateAuditReportExtractor extends AbstractAuditReportExtractor {
	
	/**
	 * Inclusive upper bound: a result of exactly 150000 entries is accepted, and 150001 entries
	 * are rejected.
	 */
	private static final int MAX_AUDIT_ENTRY_COUNT = 150000;
	
	@Override
	public Serializable doExtraction(ExtractionQuery query) throws Exception {

		AuditReportQuery reportQuery = (AuditReportQuery) query;
		AuditSearchCriteriaVO searchCriteria = reportQuery.getSearchCriteria();
		AuditTrailSource source = reportQuery.getAuditTrailSource();
		
		// Obtained through a protected method, so a subclass can supply a different retrieval
		// service without changing doExtraction.
		RenSessionAuditRetrievalDS sessionAuditDS = getSessionAuditRetrievalDS();
		
		// Stays null when no archive directory is set, so the lookup is given no archive path.
		String archiveLocation = null;
		if (reportQuery.getArchiveDir() != null) {
			archiveLocation = reportQuery.getArchiveDir().getAbsolutePath();
		}
		// Lab id, isolate number and QC reference id narrow the search along with dates, user and
		// event type; the event type is cast to IsolateEventTypeEnum.
		IsolateSessionAuditEntryVO[] isolateEntries = sessionAuditDS.getIsolateEntries(archiveLocation, searchCriteria.getLabId(), searchCriteria.getIsolateNumber(), searchCriteria.getQcRefId(), 
				searchCriteria.getFromDate(), searchCriteria.getToDate(), searchCriteria.getUserId(), (IsolateEventTypeEnum) searchCriteria.getEventType(), source);
		
		// A null result skips the size check and is passed into the report as it is.
		if (isolateEntries != null && isolateEntries.length > MAX_AUDIT_ENTRY_COUNT) {
			SystemMessage systemMessage = new SystemMessage(CommonSystemMessageCode.AUDIT_TRAIL_SEARCH_RESULT_TOO_LARGE);
			throw new ReadDSException("Too many audit entries returned.", systemMessage);
		}

		AuditReportVO reportData = new AuditReportVO(searchCriteria, source, isolateEntries,
				getMediaId(reportQuery.getArchiveDir(), source));

		setOtherFields(reportData);
		
		return reportData;
		

	}
	

	/**
	 * The default lookup goes through DSLookupUtil; overriding this method changes where entries
	 * are read from.
	 */
	protected RenSessionAuditRetrievalDS getSessionAuditRetrievalDS() {
		return DSLookupUtil.getSessionAuditRetrievalDS();
	}

	/**
	 * Names the query type that doExtraction casts its argument to.
	 */
	public Class getQueryClass() {
		return AuditReportQuery.class;
	}

}
