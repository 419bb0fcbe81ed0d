/*
 * Builds an SRFOrganismReport for one organism code. It walks the SRF data source's
 * organism-to-biopattern associations, loading the full organism info for each until the code
 * matches, and then loads the info of every biopattern tied to that organism. The result gets
 * header fields from the general configuration, the logged-in user name and the product version.
 * Internal data-source failures are logged and rethrown as a runtime system exception.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.reporting.SRFOrganismReport;
import com.melvetor.ren.common.value.srf.SRFBiopatternInfo;
import com.melvetor.ren.common.value.srf.SRFBiopatternSummary;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismReportInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismSummary;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.srf.SRFDS;
import com.melvetor.ren.reporting.extractor.query.SRFOrganismReportQuery;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;

/**
 * This class is used to extract SRF data from SRFDS and formats it into an SRF report.
 */
public class SRFOrganismReportExtractor extends ValueObjectExtractor 
{	
	/** The logger*/
    private static final CommonLogger logger = new CommonLogger(SRFOrganismReportExtractor.class);
	
	/**
	 * Returns report data object SRFOrganismReport.
	 */
	public Serializable doExtraction( ExtractionQuery query ) throws Exception
	{
		// Declared up front so reportInfo stays null when no organism matches, and the report is
		// then built from that null.
		SRFBiopatternSummary[] biosummary = null;
		SRFOrganismSummary[] summary = null;
		SRFBiopatternInfo[] srfBioPatternInfo = null;
		SRFOrganismInfo srfOrgInfo = null;
		SRFBiopatternInfo srfBioInfo = null;
		SRFOrganismReportInfo reportInfo = null;
		SRFOrganismReport reportData = null;
		
		// The cast relies on the caller passing the type returned by getQueryClass; any other
		// query type raises ClassCastException.
		SRFOrganismReportQuery reportQuery = ( SRFOrganismReportQuery ) query;
		String orgCode = reportQuery.getOrgCode();
		
		try
		{
			SRFDS srfDS = DSLookupUtil.getSRFDS();
			summary = srfDS.getAssociatedBiopatterns();
			if( summary != null && summary.length > 0 )
			{
				for( int i=0; i < summary.length; i++ )
				{
					// Each association is resolved to full organism info so its code can be
					// compared, which costs one data-source read per organism until a match is
					// found.
					srfOrgInfo = srfDS.getOrganismInfo( summary[i].getOrgHandle().getBOHandle() );
					srfBioPatternInfo = null;
					// The match is exact and case-sensitive, and the first matching organism wins
					// because of the break below.
					if( orgCode.equals( srfOrgInfo.getCode() ) )
					{
						biosummary = summary[i].getBiopatternSummary();
						if( biosummary != null && biosummary.length > 0 )
						{
							// Sized to the summary list and filled in the same order, with one
							// getBiopatternInfo read per entry; for example, 3 summaries give 3
							// lookups. An organism with no biopatterns leaves the array null.
							srfBioPatternInfo = new SRFBiopatternInfo[biosummary.length];
							for( int j=0; j < biosummary.length; j++ )
							{	
								srfBioInfo = srfDS.getBiopatternInfo( biosummary[j].getIDHandle() );
								srfBioPatternInfo[j] = srfBioInfo;
							}
						 }
					 
						reportInfo = new SRFOrganismReportInfo( srfOrgInfo, srfBioPatternInfo );
						break;
					}
				 }
			}
		} catch( RenDSInternalException rex )
		{
			// Only RenDSInternalException is translated here; other exceptions from the lookups
			// propagate unchanged through the throws clause.
			logger.fatal("doExtraction","couldn't get srf organism report data", rex);
			
			throw new RuntimeSystemException( CLASS_NAME + ".doExtraction", new SystemMessage( RenSystemMessageCode.INTERNAL_ERROR ) );
		}
		
		reportData = new SRFOrganismReport( reportInfo );	
		
		//Get config required entries for report header section
		GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
		reportData.setCustomerNumber( gcBs.getCustomerNumber() );
		reportData.setFacilityName( gcBs.getFacilityName() );
		reportData.setSystemNumber( gcBs.getSystemNumber() );

		// Get the id of the user currently logged in
		String userId = BSLookupUtil.getSessionAuditBS().getLoggedInUsername();
		reportData.setRequesterId( userId );
				
		//Set product version
		ComponentInfo root = BSLookupUtil.getGeneralConfigBS().getProductVersionData();		
		// The version string is the one held by the root component returned from the product
		// version data.
		String renaissanceVersion = root.getVersion();
		reportData.setProductVersion( renaissanceVersion );		
		return reportData;
	 }
	
	/**
	 * Returns the class of the query for this extractor: <code>SRFOrganismReportQuery</code>
	 */
	public Class getQueryClass()
	{
		return SRFOrganismReportQuery.class;
	}
	

}
