package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.DeductionRule;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesDeductionEquivalenceRule;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Equivalence rule built in two stages: the constructor resolves cause mnemonics to KBDrug
 * objects, and reconcileEquivalenceRuleCauses later replaces them with the tested antibiotics of
 * the answer.
 */
public class RenAesDeductionEquivalenceRuleImpl implements RenAesDeductionEquivalenceRule {

	private int ruleNumber = 0;

	private RenAesTestedAntibiotic[] causes = null;
	
	/**
	 * In order to get the proper causes for the rule, we need to get the actual tested
	 * antibiotic objects, that are constructed after by RenAesAnswerImpl. In order to
	 * keep some kind of backward navigation, parent deduced antibiotic is also stored here.
	 * See method addDeducedAntibiotic of RenAesTestedAntibioticResultImpl for the reciprocal
	 * addition, and RenAesDeducedAntibioticResultImpl.reconcileEquivalenceRuleCauses
	 * for causes reconciliation.
	 */
	private RenAesDeducedAntibiotic parent = null;
	private RenAesAnswer answer = null;
	private List<KBDrug> temporaryDrugCauses = null;

	/**
	 * One data access object per rule; every cause mnemonic is looked up during construction.
	 */
	private KBDrugDA kbDrugDA = new KBDrugDAImpl();

	// CONSTRUCTOR

	/**
	 * @param rule
	 */
	public RenAesDeductionEquivalenceRuleImpl(RenAesDeducedAntibiotic parent, DeductionRule rule, RenAesAnswer answer) throws WOException {
		this.ruleNumber = rule.getDisplayNumber();
		this.parent = parent;
		this.answer = answer;
		temporaryDrugCauses = new ArrayList<KBDrug>();
		for (String drugMnemoCause : rule.getCauses()) {
			KBDrug kbDrug = kbDrugDA.getByMnemo(drugMnemoCause);
			temporaryDrugCauses.add(kbDrug);
		}
	}

	// PUBLIC METHODS

	/**
	 * Method returning the AES rule number 
	 * @see com.melvetor.ren.aes.RenAesDeductionEquivalenceRule#getRuleNumber()
	 */
	@Override
	public int getRuleNumber() {
		return ruleNumber;
	}

	/**
	 * Method returning the tested antibiotics that caused the associated equivalence rule
	 * Note: this cannot be called until reconcileEquivalenceRuleCauses has been called.
	 * @see com.melvetor.ren.aes.RenAesDeductionEquivalenceRule#getCauses()
	 */
	@Override
	public RenAesTestedAntibiotic[] getCauses() {
		// causes stays null until reconciliation, which is how the two stages are told apart.
		if (causes == null)
			throw new IllegalStateException("You need to call XXX after constructing the RenAesDeductionEquivalenceRuleImpl");
		return causes;
	}

	/**
	 * See the comment on parent class attribute for full details
	 * @param testedAntibiotics
	 */
	public void reconcileEquivalenceRuleCauses(Map<KBDrug, RenAesTestedAntibiotic> testedAntibiotics) {
		List<RenAesTestedAntibiotic> deducedFrom = new ArrayList<RenAesTestedAntibiotic>();
		// Causes keep the order of the rule's mnemonics.
		for (int i = 0; i < temporaryDrugCauses.size(); i++) {
			KBDrug cause = temporaryDrugCauses.get(i);
			// Every cause drug must be a key of the map, since the tested antibiotic is used on
			// the next lines.
			RenAesTestedAntibiotic tested = testedAntibiotics.get(cause);
			deducedFrom.add(tested);
			// Adding also the backward navigation in the tested antibioitic itself
			RenAesTestedAntibioticResultImpl result = (RenAesTestedAntibioticResultImpl)tested.getTestedResult();
			// Links each cause's result back to the deduced antibiotic owning this rule.
			result.addDeducedAntibiotic(parent);
		}
		causes = RenAesTestedAntibiotic[].class.cast(deducedFrom.toArray(new RenAesTestedAntibiotic[]{}));
	}

}
