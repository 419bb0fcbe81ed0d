/*
 * The contract the listener calls with the collected breakpoints; each operation is annotated as a
 * Spring transaction.
 */
package com.melvetor.ren.aes.changelistener;

import com.melvetor.microbio.antibiogram.bo.AtbgBreakpointCode;
import com.melvetor.ren.bs.bci.translation.BciCodeInfo;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public interface IBciAesConfigChangeHandler {

	@Transactional
	void handleStopCustomization(Set<AtbgBreakpointCode> allNonDefaultBreakpoints);
	
	/**
	 * The boolean tells the caller whether the additions warrant an added-breakpoints alarm.
	 */
	@Transactional
	boolean handleAddedBreakpoints(Set<BciCodeInfo> codes);
	
	@Transactional
	void handleRemovedBreakpoints(Set<BciCodeInfo> codes);
}
