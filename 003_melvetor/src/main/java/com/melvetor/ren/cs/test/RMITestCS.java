/*
 * Declares the client-facing operations on one test or a group of tests. These cover reads of ID,
 * AST and AES details, edits such as lab id, isolate number, comment, technologist, interpretation
 * and drug reporting, card eject and delete, and building reports. Reads declare ReadDSException,
 * edits UpdateDSException and report builders CreateDSException, so callers can tell the kind of
 * operation that failed from the exception type. Reads take a plain BOHandle while most edits take
 * an IsolateChildIDHandle. setContext supplies the Spring context the implementation uses to find
 * its data service, so it should be called before the other operations.
 */
package com.melvetor.ren.cs.test;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.UnusualFinding;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.MoreCardChangeClientInfo;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import org.springframework.context.support.AbstractApplicationContext;

public interface RMITestCS {

	IDDetailedInfo getIDDetailedInfo(BOHandle testHandle) throws ReadDSException;

	ASTDetailedInfo getASTDetailedInfo(BOHandle testHandle) throws ReadDSException;

	AESTestInfo getAESTestInfo(BOHandle test) throws ReadDSException;

    /**
     * The AES lookups take the test handle plus a drug SID. RMITestCSImpl passes only the handle's
     * object id on, so the handle must not be null.
     */
    MICPatternDiscrepancy getMICPatternDiscrepancy(BOHandle test, String aesDrugSID) throws ReadDSException;

    /**
     * The infection site narrows the correction lookup to one site for the given drug.
     */
    InterpretationCorrection getInterpretationCorrection(BOHandle test, String drugSID, InfectionSiteEnum infectionSite) throws ReadDSException;
	
    UnusualFinding getUnusualFinding(BOHandle test, String drugSID) throws ReadDSException;

    /**
     * The infection site arrives both as a name and as a key, next to the drug SID and the new
     * call. The implementation forwards all of them to the data service unchanged.
     */
    void changeInterpretation(IsolateChildIDHandle testHandle, String infectionSiteName, String infectionSiteKey, String drugSID, RenAesTherapeuticInterpretation newCall, boolean isDeduced) throws UpdateDSException;

    /**
     * Report builders return RendererParams for a renderer rather than finished output. The array
     * forms build one report over several tests.
     */
    RendererParams createCardDetailsReport(BOHandle testHandle, boolean printLatestVersion) throws CreateDSException;
    RendererParams createCumulativeReport(BOHandle[] tests) throws CreateDSException;
    RendererParams createInventoryReport(BOHandle[] testHandles) throws CreateDSException;
    RendererParams createCardLabReport(IsolateChildIDHandle testHandle, boolean printLatestVersion) throws CreateDSException;
    
    IDResultInfo getIDResultInfo(BOHandle testHandle) throws ReadDSException;

	/**
	 * Returns a handle rather than void. The implementation hands back whatever handle the data
	 * service returns after the change.
	 */
	IsolateChildIDHandle setLabId(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle, String newLabId, BOHandle orgModOverride, BOHandle benchOverride, boolean duplicate) throws UpdateDSException;
	
	IsolateChildIDHandle setIsolateNumber(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle, String newIsolateNumber, BOHandle orgModOverride, BOHandle benchOverride, boolean duplicate) throws UpdateDSException;

    void setComment(IsolateChildIDHandle testHandle, String comment) throws UpdateDSException;
    
    void setTechName(IsolateChildIDHandle testHandle, UserInfo technologistUserInfo) throws UpdateDSException; 
    
    /**
     * Gives back the card status the data service reports after the eject.
     */
    CardStatusEnum ejectCard(IsolateChildIDHandle testHandle) throws UpdateDSException;

	void deleteCard(IsolateChildIDHandle testHandle) throws UpdateDSException;

	IDTestInfo getIDTestInfo(BOHandle testHandle) throws ReadDSException;
	
    ASTTestInfo getASTTestInfo(BOHandle testHandle) throws ReadDSException;

	ASTResultInfo getASTResultInfo(BOHandle testHandle) throws ReadDSException;

	void setDrugReportingStatus(IsolateChildIDHandle astAssayHandle, String drugSID, boolean isDeduced, boolean enableReporting) throws UpdateDSException;
	
	boolean getDrugReportingStatus(BOHandle astAssayHandle, String drugSID) throws ReadDSException;
	
	/**
	 * Without this call the implementation falls back to a static lookup on every operation.
	 */
	void setContext(AbstractApplicationContext context);

	void modifyCardMoreInfo(IsolateChildIDHandle isolate, MoreCardChangeClientInfo moreCardInfo, String comment) throws UpdateDSException;

}
