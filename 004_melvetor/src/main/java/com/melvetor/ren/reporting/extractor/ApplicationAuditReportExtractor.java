/*
 * Builds an application-level audit report from an AuditReportQuery. It reads the search criteria
 * and audit trail source, asks the session audit retrieval service for the matching application
 * entries, and wraps them in an AuditReportVO together with the criteria, the source and a media
 * id. When the query has an archive directory, its absolute path is passed to the lookup;
 * otherwise the lookup gets null.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.AuditReportVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.reporting.extractor.query.AuditReportQuery;

import java.io.Serializable;

public class ApplicationAuditReportExtractor extends AbstractAuditReportExtractor {

	@Override
	public Serializable doExtraction(ExtractionQuery query) throws Exception {
		
		// The cast relies on callers sending the type that getQueryClass reports; any other
		// ExtractionQuery fails here with ClassCastException.
		AuditReportQuery reportQuery = (AuditReportQuery) query;
		AuditSearchCriteriaVO searchCriteria = reportQuery.getSearchCriteria();
		AuditTrailSource source = reportQuery.getAuditTrailSource();
		
		RenSessionAuditRetrievalDS sessionAuditDS = DSLookupUtil.getSessionAuditRetrievalDS();

		// Stays null when no archive directory is set, so the lookup is given no archive path.
		String archiveLocation = null;
		if (reportQuery.getArchiveDir() != null) {
			archiveLocation = reportQuery.getArchiveDir().getAbsolutePath();
		}
		// The criteria's event type is cast to ApplicationEventTypeEnum, so criteria that carry
		// another event enum fail with ClassCastException.
		ApplicationSessionAuditEntryVO[] applicationEntries = sessionAuditDS.getApplicationEntries(archiveLocation, 
				searchCriteria.getFromDate(), searchCriteria.getToDate(), 
				searchCriteria.getUserId(), (ApplicationEventTypeEnum)searchCriteria.getEventType(), source);

		AuditReportVO reportData =  new AuditReportVO(searchCriteria, source, applicationEntries, getMediaId(reportQuery.getArchiveDir(), source));

		setOtherFields(reportData);
		
		return reportData;
	}

	/**
	 * Names the query type that doExtraction casts its argument to.
	 */
	public Class getQueryClass() {
		return AuditReportQuery.class;
	}

}
