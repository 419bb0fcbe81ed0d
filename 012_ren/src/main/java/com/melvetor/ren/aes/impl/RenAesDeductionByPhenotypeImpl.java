package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.aes.vo.expert.antibiogram.ForcingRule;
import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.aes.vo.expert.antibiogram.PhenotypicDeduction;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesDeductionByPhenotype;
import com.melvetor.ren.aes.RenAesForcedResistanceRule;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.util.RenAssert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @see com.melvetor.ren.aes.RenAesDeductionByPhenotype
 */
public class RenAesDeductionByPhenotypeImpl
implements RenAesDeductionByPhenotype {

	/**
	 * The AES deduction this object was built from.
	 */
	private PhenotypicDeduction source;

	/**
	 * What the family returns for the AES cause phenotypes under the given config; with validation
	 * on, at least one must remain.
	 */
	private RenAesPhenotype[] causes;
	private RenAesForcedResistanceRule[] forcedResistanceRules;

	//  CONSTRUCTOR

	/**
	 * Constructs a phenotype deduction object
	 * @param phenotypicDeduction the AES PhenotypicDeduction
	 * @param family
	 * @param isValidate
	 * @see com.melvetor.ren.aes.RenAesDeducedAntibioticResult#getPhenotypeDeduction()
	 */
	public RenAesDeductionByPhenotypeImpl(boolean isValidate, PhenotypicDeduction phenotypicDeduction, RenAesConfig config, RenAesAntibioticFamilyImpl family)
	throws WOException {
		
		// Checks run only when isValidate is set; otherwise the data is taken as given.
		if(isValidate) {
			checkForErrors(phenotypicDeduction);
		}
		
		source = phenotypicDeduction;

		List<Phenotype> causePhenotypes = source.getCauses();
		causes = family.getOnlyRecognizedPhenotypes(causePhenotypes, config);
		
		// Validation looks at the phenotypes returned by the family, not at the raw AES causes.
		if(isValidate) {
			validatePhenotypes(causes, family);
		}

		List<ForcingRule> rules = source.getForceResistanceRules();
		// Array size follows the rule list; an empty list gives an empty array, never null.
		forcedResistanceRules = new RenAesForcedResistanceRule[rules.size()];
		int i = 0;
		for (Iterator<ForcingRule> itr = rules.iterator(); itr.hasNext();) {
			ForcingRule rule = itr.next();
			forcedResistanceRules[i++] = new RenAesForcedResistanceRuleImpl(rule);
		}
	}

	//  PUBLIC METHODS

	/**
	 * Phenotype(s) (see {@link com.melvetor.ren.aes.RenAesDeductionByPhenotype})
	 * @return the phenotypes
	 * @see com.melvetor.ren.aes.RenAesDeductionByPhenotype#getCauses()
	 */
	@Override
	public RenAesPhenotype[] getCauses() {
		return causes;
	}

	/**
	 * Indicates whether there is a forced resistance rule associated with the phenotypic deduction
	 * @see com.melvetor.ren.aes.RenAesDeductionByPhenotype#hasForcedResistanceRules()
	 */
	@Override
	public boolean hasForcedResistanceRules() {
		// False for an empty rule list, since the array is always set by the constructor.
		return forcedResistanceRules.length > 0;
	}

	/**
	 * Forced resistance rule(s) (see {@link com.melvetor.ren.aes.RenAesDeductionByPhenotype}) 
	 * @see com.melvetor.ren.aes.RenAesDeductionByPhenotype#getForcedResistanceRules()
	 */
	@Override
	public RenAesForcedResistanceRule[] getForcedResistanceRules() {
		return forcedResistanceRules;
	}

	///// PRIVATE METHODS /////

	/**
	 * Function to validate data from the AES phenotypic deduction object. 
	 * 
	 * @param deduced the AES PhenotypicDeduction
	 */
	private static void checkForErrors(PhenotypicDeduction deduced) {

		List<Breakpoint> breakpointSets = deduced.getBreakpoints();
		// Zero or one breakpoint set needs no comparison. Example: guideline keys 3, 3, 5 fail on
		// the third set.
		if (breakpointSets.size() > 1) {
			// All breakpoint sets must share the guideline of the first one
			int targetGuideline = breakpointSets.get(0).getGuidelineKey();
			for (int i = 1; i < breakpointSets.size(); i++) {
				RenAssert.assertEquals("Breakpoint guidelines must all me the same", targetGuideline, breakpointSets.get(i).getGuidelineKey());
			}
		}
	}

	/**
	 * Function to validate phenotypes for the deduction.  To do so, it verifies
	 * 1) the causing phenotype is recognized in the answer (makes sense to check
	 * 	  also recognized when correspondent consistent one have been retrieved)
	 * 2) no more than one phenotype appears for one resistance mechanism
	 * 
	 * @param phenotypes
	 * @param family 
	 */
	private static void validatePhenotypes(RenAesPhenotype[] phenotypes, RenAesAntibioticFamilyImpl family) {
		List<RenAesPhenotype> consistentPhenotypes = Arrays.asList(family.getConsistentPhenotypes());
		List<RenAesPhenotype> recognizedPhenotypes = Arrays.asList(family.getRecognizedPhenotypes());


		// Every cause must appear among both the family's consistent and recognized phenotypes;
		// containsAll compares with equals.
		RenAssert.assertTrue("Correcting Phenotypes should be subset of Consistent", consistentPhenotypes.containsAll(Arrays.asList(phenotypes)));
		RenAssert.assertTrue("Correcting Phenotypes should be subset of Recognized", recognizedPhenotypes.containsAll(Arrays.asList(phenotypes)));

		RenAssert.assertTrue("Should have at least one recognized causing phenotype", phenotypes.length > 0);
		
		// Keeping track of resistance mechanisms that have been already mapped for a phenotype
		List<Integer> resistanceMechanisms = new ArrayList<Integer>(phenotypes.length);
		
		// Example: two phenotypes with resistance mechanism keys 4 and 4 fail on the second; keys
		// 4 and 7 pass.
		for (int i = 0; i < phenotypes.length; i++) {
			RenAesPhenotype phenotype = phenotypes[i];

			// Each cause must belong to the family's own drug family.
			RenAssert.assertEquals("Phenotype drug family doesn't match expected drug family", family.getDrugFamily().getKey(), phenotype.getDrugFamily().getKey());
			
			// Verifying the phenotype resistance mechanism didn't appear before in the list
			int resistanceMechanismKey = phenotype.getResistanceMechanismKey(); 
			RenAssert.assertTrue("Resistance mechanism " + phenotype.getName() + " appears more than once in the phenotype list", !resistanceMechanisms.contains(Integer.valueOf(resistanceMechanismKey)));
			resistanceMechanisms.add(Integer.valueOf(resistanceMechanismKey));
		}
		
	}

}
