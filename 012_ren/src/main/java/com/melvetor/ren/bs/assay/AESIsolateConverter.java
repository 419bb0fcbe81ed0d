/*
 * Builds AES isolate info and AES report info for an isolate by handing the work to a new
 * GetAESIsolateOrReportInfo, which receives the six collaborators held here. The collaborators
 * arrive only through the setters, and each call passes their values as they are at that moment,
 * so a setter called later affects only later calls. No other state is kept between calls.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESReportInfo;
import com.melvetor.ren.domain.isolate.Isolate;

public class AESIsolateConverter {

	/**
	 * Set only by the setters below; a field never set reaches the helper as null.
	 */
	private AESBS aesBS;
	private IsolateBS isolateBS;
	private GeneralCardInfoPopulator generalCardInfoPopulator;
	private TestVOPopulator testVOPopulator;
	private ASTDrugReportingStatusHelper astDrugReportingStatusHelper;
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

	public AESIsolateInfo getAESIsolateInfo( Isolate isolate ) throws RenDSInternalException, ReadDSException
	{
	    // A new helper is built on each call, so nothing carries over between isolates; its
	    // exceptions pass straight to the caller.
	    GetAESIsolateOrReportInfo getAesInfo = new GetAESIsolateOrReportInfo(isolateBS, aesBS, generalCardInfoPopulator, testVOPopulator, astDrugReportingStatusHelper, renAesInfectionSiteUtilities);
		AESIsolateInfo aesIsolateInfo = getAesInfo.getAESIsolateInfo( isolate );    
		return aesIsolateInfo;
	}

	public AESReportInfo getAESReportInfo( Isolate isolate ) throws ReadDSException, RenDSInternalException
	{
	    // Same construction as the isolate path, so both results come from identically configured
	    // helpers.
	    GetAESIsolateOrReportInfo getAesInfo = new GetAESIsolateOrReportInfo(isolateBS, aesBS, generalCardInfoPopulator, testVOPopulator, astDrugReportingStatusHelper, renAesInfectionSiteUtilities);
		AESReportInfo aesReportInfo = getAesInfo.getAESReportInfo(isolate);
		return aesReportInfo;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setTestVOPopulator(TestVOPopulator testVOPopulator)
	{
		this.testVOPopulator = testVOPopulator;
	}

	public void setAesBS(AESBS aesBS) {
		this.aesBS = aesBS;
	}

	public void setAstDrugReportingStatusHelper(
			ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
		this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
	}

	public void setGeneralCardInfoPopulator(
			GeneralCardInfoPopulator generalCardInfoPopulator) {
		this.generalCardInfoPopulator = generalCardInfoPopulator;
	}

	public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
        this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }
}
