/*
 * Produces an audit report for one isolate. It reads that isolate's session-audit entries from the
 * audit retrieval data source, builds search criteria describing the isolate, and wraps both in an
 * AuditReportVO marked as coming from the database. The criteria depend on the kind of isolate: QC
 * isolates are described by their QC reference ID, all others by lab ID number and isolate number.
 * The inherited setOtherFields is applied before the report is returned.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.reporting.AuditReportVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.reporting.extractor.query.SingleIsolateAuditReportQuery;

import java.io.Serializable;

public class SingleIsolateAuditReportExtractor extends AbstractAuditReportExtractor {

	public SingleIsolateAuditReportExtractor()
	{
	}
	public Serializable doExtraction( ExtractionQuery query ) throws Exception 
	{
		SingleIsolateAuditReportQuery reportQuery = (SingleIsolateAuditReportQuery)query;

		// get the handle	
		BOHandle isolate = reportQuery.getIsolate();

		// The entries and the criteria come from two separate data sources, and both use the same
		// isolate handle.
		RenSessionAuditRetrievalDS sessionAuditDS = DSLookupUtil.getSessionAuditRetrievalDS();		

		// get the data needed to create the report
		IsolateSessionAuditEntryVO[] singleIsolateEntries = sessionAuditDS.getSingleIsolateEntries( isolate );

		// create and fill the report object
		AuditReportVO reportData = 
			new AuditReportVO( createSearchCriteria( isolate ), 
									AuditTrailSource.DATABASE,	
									(RenSessionAuditEntryVO[]) singleIsolateEntries, null );
		
		setOtherFields(reportData);
		return reportData;

	}

	public Class getQueryClass() 
	{
		return SingleIsolateAuditReportQuery.class;
	}

	//
	// Private helper methods
	//
	private static AuditSearchCriteriaVO createSearchCriteria( BOHandle isolateHandle ) 
	throws ReadDSException , RenDSInternalException
	{
		AuditSearchCriteriaVO retval = null;

		// The QC check decides which info type can be read for the handle, so it must come before
		// either info lookup.
		if( DSLookupUtil.getIsolateDS().isQCIsolate( isolateHandle ) )
		{
			QCIsolateInfo info = DSLookupUtil.getIsolateDS().getQCIsolateInfo( isolateHandle );
			// The single-argument criteria identify a QC isolate by its reference ID alone.
			retval = new AuditSearchCriteriaVO( info.getQcRefID() );
		}
		else	// regular isolate
		{
			IsolateInfo info = DSLookupUtil.getIsolateDS().getIsolateInfoWithoutVersionCheck( isolateHandle );
			retval = new AuditSearchCriteriaVO( info.getLabIDNum(), info.getIsolateNum() );
		}
		
		return retval;
	}

}
