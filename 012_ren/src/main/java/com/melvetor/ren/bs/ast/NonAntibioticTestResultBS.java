/*
 * Declares the queries over non-antibiotic tests, which are tests whose results map to a positive
 * and a negative therapeutic interpretation per drug. Drugs can be identified either by mnemonic
 * string or by KBDrug. The KBDrug lookups throw ReadBSException where data is missing.
 */
package com.melvetor.ren.bs.ast;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.commonkb.KBDrug;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;

public interface NonAntibioticTestResultBS extends BS {

	Collection<NonAntibioticTestResult> getNonAntibioticTests();

	/**
	 * Resolves by mnemonic or code string. The implementation returns null when nothing matches.
	 */
	NonAntibioticTestResult getTestResultFor(String drugMnemoOrCode);

	boolean hasTestResults(KBDrug drug);
	boolean hasTestResults(String drugMnemoOrCode);

	/**
	 * Gives the interpretation recorded for a positive result. isPositive compares a candidate
	 * against it.
	 */
	RenAesTherapeuticInterpretation getPositiveValue(KBDrug drug)
			throws ReadBSException;
	boolean isPositive(KBDrug drug,
			RenAesTherapeuticInterpretation renAesTherapeuticInterpretation)
			throws ReadBSException;

	RenAesTherapeuticInterpretation getNegativeValue(KBDrug drug)
			throws ReadBSException;
	boolean isNegative(KBDrug drug,
			RenAesTherapeuticInterpretation renAesTherapeuticInterpretation)
			throws ReadBSException;
	
	RenAesTherapeuticInterpretation[] getRenAesTherapeuticInterpretationFor(
			KBDrug drug) throws ReadBSException;
}
