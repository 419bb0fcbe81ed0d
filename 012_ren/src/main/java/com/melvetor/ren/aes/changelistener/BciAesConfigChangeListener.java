/*
 * On the AES stop-customization event, collects the non-default infection-site breakpoints from
 * the MIC guideline of each AES parameter set into one HashSet and hands that set to the injected
 * handler in a single call. The three collaborators arrive through setters and must all be set
 * before an event comes in. performedDOU does nothing.
 */
package com.melvetor.ren.aes.changelistener;

import com.melvetor.aes.changelistener.AesConfigChangeEvent;
import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.microbio.antibiogram.bo.AtbgBreakpointCode;
import com.melvetor.microbio.antibiogram.bs.document.AtbgBmxGuidelineBS;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BciAesConfigChangeListener extends AesAbstractConfigChangeListener {
	
	private static final CommonLogger logger= new CommonLogger(BciAesConfigChangeListener.class);
	
	private AtbgBmxGuidelineBS atbgBmxGuidelineBS = null;
	
	private IBciAesConfigChangeHandler bciAesConfigChangeHandler = null;
	private AesParameterSetVOBS aesParameterSetBS = null;
	
	/**
	 * Deliberately empty: this listener does no BCI work on this event type.
	 */
	@Override
	public void performedDOU(AesConfigChangeEvent aesConfigChangeEvent) {
		
	}
	
	@Override
	public void stopCustomization(AesConfigChangeEvent aesConfigChangeEvent) {
		// Any Throwable from collecting or handling, including a NullPointerException from an
		// unset collaborator, is logged and rethrown as a RuntimeSystemException carrying an
		// internal-error message.
		try{
		 Set<AtbgBreakpointCode> allNonDefaultBreakpoints = getAllNonDefaultBreakpoints();
		 logger.debug("stopCustomization", "collected # " + allNonDefaultBreakpoints.size() + " non-default breakpoints");
		 bciAesConfigChangeHandler.handleStopCustomization(allNonDefaultBreakpoints);
		}
		catch(Throwable t){
			logger.severe("caught exception upon stopCustomization event from AES" + t.getMessage());
			throw new RuntimeSystemException(new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), t);
		}
	}
	
	private Set<AtbgBreakpointCode> getAllNonDefaultBreakpoints() throws DSException, AtbgObjectNotFoundException{
		
		// The set merges duplicates only as far as AtbgBreakpointCode equality allows; an empty
		// parameter-set list yields an empty set, which the handler still receives.
		List<AesParameterSetVO> parameterSets = aesParameterSetBS.getParameterSetList();
		Set<AtbgBreakpointCode> allNonDefaultBreakpoints = new HashSet<>();
		for(AesParameterSetVO parameterSet : parameterSets){
			// Two parameter sets sharing one guideline key cause that guideline to be queried
			// twice, with the overlap merged by the set.
			int currentGuidelineKey = parameterSet.getMICGuideline().getKey();
			List<AtbgBreakpointCode> nonDefaultBreakpoints = atbgBmxGuidelineBS.getNonDefaultInfectionSiteBreakpoints(currentGuidelineKey);
			allNonDefaultBreakpoints.addAll(nonDefaultBreakpoints);
		}
		return allNonDefaultBreakpoints;
	}
	
	public void setAtbgBmxGuidelineBS(AtbgBmxGuidelineBS atbgBmxGuidelineBS){
		this.atbgBmxGuidelineBS = atbgBmxGuidelineBS;
	}
	
	public void setBciAesConfigChangeHandler(IBciAesConfigChangeHandler bciAesConfigChangeHandler){
		this.bciAesConfigChangeHandler = bciAesConfigChangeHandler;
	}
	
	public void setAesParameterSetVOBS(AesParameterSetVOBS aesParameterSetBS){
		this.aesParameterSetBS = aesParameterSetBS;
	}
}
