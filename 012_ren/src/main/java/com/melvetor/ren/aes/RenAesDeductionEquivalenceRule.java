package com.melvetor.ren.aes;

/**
 * RenAesDeductionEquivalenceRule contains all the tested antibiotics that were concerned by an antibiotic 
 * result to be deduced for a selected equivalence rule.
 * It is composed by a list of tested antibiotics which were responsible for this result to be deduced.
 * Tested antibiotics can come from the same antibiotic family or from other antibiotic families.
 */
public interface RenAesDeductionEquivalenceRule {

	/**
	 * Returns the rule number.
	 * @return the rule number.
	 */
	int getRuleNumber();

	/**
	 * Returns the tested antibiotics which were responsible for this equivalence rule 
	 * to be deduced.
	 * @return the tested antibiotics which were responsible for this equivalence rule 
	 * to be deduced.
	 */
	RenAesTestedAntibiotic[] getCauses();
}
