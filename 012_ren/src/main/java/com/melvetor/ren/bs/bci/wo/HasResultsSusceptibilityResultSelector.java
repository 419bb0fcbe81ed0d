/*
 * Entity filter that passes every entity except susceptibility drug results that lack an enabled
 * final MIC or final result.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.domain.bci.BciEntitySelector;

public class HasResultsSusceptibilityResultSelector implements BciEntitySelector{

	/**
	 * Each flag decides whether its kind of final value can make a drug result acceptable.
	 */
	private boolean finalMicEnabled;
	private boolean finalResultEnabled;
	
	public HasResultsSusceptibilityResultSelector(boolean finalMicEnabled, boolean finalResultEnabled) {
		this.finalMicEnabled = finalMicEnabled;
		this.finalResultEnabled = finalResultEnabled;
	}
	
	@Override
	public boolean accept(EntityInfo e) {
		boolean accept = false;
		
		if (e instanceof SusceptibilityDrugResultInfo) {
			accept = susceptibilityResultsNotNull((SusceptibilityDrugResultInfo) e);
 		} else {
 			accept = true;
 		}
 		return accept;
}
	
	private boolean susceptibilityResultsNotNull(SusceptibilityDrugResultInfo info) {
		// With both flags false, no drug result is accepted. With MIC enabled and present but
		// results disabled, the result is still accepted.
		boolean hasMIC = finalMicEnabled && info.getFinalFormattedMIC() != null;
		boolean hasResult = finalResultEnabled && info.getFinalResult() != null;
		return hasMIC || hasResult;
	}


}
