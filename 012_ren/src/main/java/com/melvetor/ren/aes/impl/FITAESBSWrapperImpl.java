/*
 * Forwards parameter-set, breakpoint, guideline, taxon, drug, infection-site,
 * interpretative-category and lock operations to eight back-end services, adding no logic of its
 * own beyond obtaining each service. Every public method reaches its service through a private
 * getter that asks FITAESBSLookupUtil on first use and keeps the result in a field, so later calls
 * on the same instance reuse that object. Checked DSException and LockDSException raised by the
 * services pass straight through to the caller.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.common.util.lock.LockLeaseWO;
import com.melvetor.microbio.antibiogram.ds.LockDS;
import com.melvetor.microbio.antibiogram.ds.breakpoint.AtbgBreakpointSetVOBS;
import com.melvetor.microbio.antibiogram.ds.common.reagent.AtbgDrugVOBS;
import com.melvetor.microbio.antibiogram.ds.common.taxonomy.AtbgTaxonVOBS;
import com.melvetor.microbio.antibiogram.ds.document.AtbgGuidelineVOBS;
import com.melvetor.microbio.antibiogram.ds.exception.LockDSException;
import com.melvetor.microbio.antibiogram.ds.result.AtbgInterpretativeCategoryVOBS;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.breakpoint.AtbgBreakpointSetVO;
import com.melvetor.microbio.antibiogram.vo.common.reagent.AtbgDrugVO;
import com.melvetor.microbio.antibiogram.vo.common.taxonomy.AtbgTaxonVO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.FITAESBSWrapper;
import com.melvetor.ren.aes.util.FITAESBSLookupUtil;

import java.util.List;

public class FITAESBSWrapperImpl implements FITAESBSWrapper
{

	/**
	 * Service references start null and are filled lazily by the matching private getter; a null
	 * field means no non-null lookup result has been stored yet.
	 */
	private AesParameterSetVOBS psVOBS = null;
	private AtbgBreakpointSetVOBS bpVOBS = null;
	private AtbgTaxonVOBS taxonVOBS = null;
	private LockDS lockDS = null;
	private AtbgGuidelineVOBS guidelineVOBS = null;
	private AtbgInfectionSiteVOBS infectionSiteVOBS = null;
	private AtbgDrugVOBS drugVOBS = null;
	private AtbgInterpretativeCategoryVOBS interpretrativeCategoryDS = null;
	
	/**
	 * Returns the list exactly as the parameter-set service builds it; nothing is filtered here.
	 */
	public List<AesParameterSetVO> getParameterSetList() throws DSException {
		List<AesParameterSetVO> list = getParameterSetVOBS().getParameterSetList();
		return list;
	}

	public void activateParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject) throws DSException {
		getParameterSetVOBS().activateParameterSet(parameterSet, subject);
	}

	public void deleteParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject) throws DSException {
		getParameterSetVOBS().deleteParameterSet(parameterSet, subject);
	}

	public AesParameterSetVO createParameterSet(AesParameterSetVO basedOnParameterSet, String name, String description, SubjectLocalisationWO subject) throws DSException {
		return getParameterSetVOBS().createParameterSet(basedOnParameterSet, name, description, subject);
	}

	/**
	 * Hands both the parameter-set and the guideline arguments to the parameter-set service in a
	 * single call; the guideline service used by createGuideline is not involved.
	 */
	public AesParameterSetVO createParameterSetAndMICGuideline(AesParameterSetVO basedOnParameterSet, String name, String description, 
			AtbgGuidelineVO basedOnMICGuideline, String guidelineName, SubjectLocalisationWO subject) throws DSException {
		return getParameterSetVOBS().createParameterSetAndMICGuideline(basedOnParameterSet, name, description, basedOnMICGuideline, guidelineName, subject);
	}
	
	/**
	 * All breakpoint-set operations share the one service from getBreakpointBs, so listing,
	 * creating and deleting sets on one instance reach the same service object.
	 */
	public List<AtbgBreakpointSetVO> getBreakpointSetList(AtbgGuidelineVO a_guideline) throws DSException {
		List<AtbgBreakpointSetVO> list = getBreakpointBs().getBreakpointSetList(a_guideline);
		return list;
	}

	public List<AtbgInfectionSiteVO> getInfectionSiteList() throws DSException {
		return getInfectionSiteVOBS().getInfectionSiteList();
	}
	
	public AtbgTaxonVO getRootTaxon() throws DSException {
		return getTaxonBs().getRootAtbgTaxonVO();
	}

	/**
	 * The three lock methods pass the caller's subject to LockDS: this one requests read-write
	 * mode, extendLease hands an existing lease back for renewal, and unlockAES switches the lock
	 * to unlock mode.
	 */
	public LockLeaseWO lockAES(SubjectLocalisationWO subject) throws LockDSException {
		return  getLockDS().setLockInReadWriteMode(subject);
	}

	public LockLeaseWO extendLease(LockLeaseWO lease, SubjectLocalisationWO subject) throws LockDSException {
		return getLockDS().extendLeaseForMe(lease, subject);
	}

	public void unlockAES(SubjectLocalisationWO subject) throws LockDSException {
		getLockDS().setLockInUnlockMode(subject);
	}

	public AtbgGuidelineVO createGuideline(AtbgGuidelineVO basedOnGuideline, String name) throws DSException {
		return getGuidelineVOBS().createGuideline(basedOnGuideline, name);
	}

	public List<AtbgDrugVO> getDrugList() throws DSException {
		// Takes two steps: the drug service first returns a container of drugs, and the list is
		// then read from that container.
		return getDrugVOBS().getDrugs().getDrugList();
	}
	public void deleteBreakpointSet(AtbgBreakpointSetVO breakpointSetToRemove, SubjectLocalisationWO subject) throws DSException
	{
		getBreakpointBs().deleteBreakpointSet(breakpointSetToRemove, subject);

	}

	public AtbgBreakpointSetVO createBreakpointSet(AtbgGuidelineVO micGuideline, VOId taxonId, VOId drugId, VOId infectionSiteId, SubjectLocalisationWO subject) throws DSException
	{
		return getBreakpointBs().createBreakpointSet(micGuideline, taxonId, drugId, infectionSiteId, subject);

	}

	/**
	 * The low and high bounds and the category are forwarded unchanged to the breakpoint service.
	 */
	public void createBreakpointValue(AtbgGuidelineVO micGuideline, AtbgBreakpointSetVO breakpointSet, AtbgInterpretativeCategoryVO category, double low, double high) throws DSException
	{
		getBreakpointBs().createBreakpointValue(micGuideline, breakpointSet, category, low, high);
	}
	
	public List<AtbgInterpretativeCategoryVO> getBreakpointInterpretativeCategoryList() throws DSException {
		// Categories come from the interpretative-category service, fetched lazily like the other
		// services.
		return getInterpretrativeCategoryDS().getBreakpointInterpretativeCategoryList();
	}

	/**
	 * Lazy getter pattern shared by all eight private getters: look the service up once through
	 * FITAESBSLookupUtil and cache it in the field. If the lookup returns null, the field stays
	 * null and the next call looks up again.
	 */
	private AesParameterSetVOBS getParameterSetVOBS(){
		if (psVOBS == null){
			psVOBS =  FITAESBSLookupUtil.getParameterSetVOBS();
		}
		return psVOBS;
	}
	private AtbgBreakpointSetVOBS getBreakpointBs()
	{
		if (bpVOBS == null)
		{
			bpVOBS = FITAESBSLookupUtil.getAtbgBreakpointSetVOBS();
		}
		return bpVOBS;
	}
	private AtbgTaxonVOBS getTaxonBs()
	{
		if (taxonVOBS == null)
		{
			taxonVOBS = FITAESBSLookupUtil.getAtbgTaxonVOBS();
		}
		return taxonVOBS;
	}

	private AtbgInfectionSiteVOBS getInfectionSiteVOBS()
	{
		if (infectionSiteVOBS == null)
		{
			infectionSiteVOBS = FITAESBSLookupUtil.getAtbgInfectionSiteVOBS();
		}
		return infectionSiteVOBS;
	}

	private LockDS getLockDS(){
		if (lockDS == null){
			lockDS = FITAESBSLookupUtil.getLockDS();
		}
		return lockDS;
	}
	
	private AtbgGuidelineVOBS getGuidelineVOBS(){
		if (guidelineVOBS == null){
			guidelineVOBS = FITAESBSLookupUtil.getAtbgGuidelineVOBS();
		}
		return guidelineVOBS;
	}

	private AtbgDrugVOBS getDrugVOBS(){
		if (drugVOBS == null){
			drugVOBS = FITAESBSLookupUtil.getAtbgDrugVOBS();
		}
		return drugVOBS;
	}
	
	private AtbgInterpretativeCategoryVOBS	getInterpretrativeCategoryDS()
	{
		if (interpretrativeCategoryDS == null)
		{
			interpretrativeCategoryDS = FITAESBSLookupUtil.getInterpretrativeCategoryDS();
		}
		return interpretrativeCategoryDS;
	}

	
	
}
