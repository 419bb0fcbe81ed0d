/*
 * Wraps the deduced-drug answers for one antibiotic. The constructor builds a deduced result from
 * those answers, then links that result's equivalence rules to already-built tested antibiotics
 * through the given map. Both result getters return that single result object.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesAntibioticResult;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesDeducedAntibioticResult;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.Map;

public class RenAesDeducedAntibioticImpl extends RenAesAntibioticImpl implements RenAesDeducedAntibiotic {

	private RenAesDeducedAntibioticResult result;

	public RenAesDeducedAntibioticImpl(boolean isValidate, AesAswDrugDeducedWODecorated[] drugResults, RenAesAnswer answer, RenAesConfig config, RenAesAntibioticFamilyImpl family, AtbgInfectionSiteVO defaultSite, Map<KBDrug, RenAesTestedAntibiotic> testedAntibiotics) throws WOException {
		super(isValidate, drugResults, null);
		// Reconciling must run right after construction: each rule's getCauses throws until causes
		// are resolved. This call also adds this antibiotic to each cause's tested result and
		// flags site-dependent results.
		result = new RenAesDeducedAntibioticResultImpl(isValidate, drugResults, this, answer, config, family, defaultSite);
		((RenAesDeducedAntibioticResultImpl)result).reconcileEquivalenceRuleCauses(testedAntibiotics);
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesAntibiotic#isDeduced()
	 */
	@Override
	public boolean isDeduced() {
		return true;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesAntibiotic#getResult() <br >
	 * <br>
	 * Warning : it is preferable to use method getDeducedResult()
	 */
	@Override
	public RenAesAntibioticResult getResult() {
		// Returns the same object as getDeducedResult, typed as the base result.
		RenAesAntibioticResult retval = getDeducedResult();
		return retval;
	}

	/**
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibiotic#getDeducedResult()
	 */
	@Override
	public RenAesDeducedAntibioticResult getDeducedResult() {
		return result;
	}

}
