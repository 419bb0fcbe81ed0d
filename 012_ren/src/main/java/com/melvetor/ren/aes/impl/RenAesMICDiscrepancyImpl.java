package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesMICDiscrepancy;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.util.RenAssert;

import java.util.Arrays;
import java.util.List;

public class RenAesMICDiscrepancyImpl implements RenAesMICDiscrepancy {

	private Dilutions dilutions;
	private RenAesMICDiscrepancyDirection direction;
	private RenAesPhenotype[] phenotypes;
	
	/**
	 * Create an instance of this object from the associated AesAswDrugInterpretedWODecorated object.
	 * The MIC correcting phenotypes of its tested drug are filtered down to the phenotypes
	 * recognized by the family.
	 * 
	 * @param isValidate a boolean value. If this value is true then the constructor
	 * will perform validation of the passed in the parameters. Otherwise no validation
	 * will be performed.
	 * @param result the AesAswDrugInterpretedWODecorated instance that contains all of the known
	 * information about the discrepancy.
	 * @param config the RenAesConfig representing all configuration information that affects
	 * this interpretation.
	 * @param family the RenAesAntibioticFamilyImpl instance that contains a list of all of the
	 * recognized phenotypes for this discrepancy. The phenotypes associated with this object are 
	 * filtered against this list of phenotypes.
	 * @throws WOException
	 */
	public RenAesMICDiscrepancyImpl(boolean isValidate, AesAswDrugInterpretedWODecorated result, RenAesConfig config, RenAesAntibioticFamilyImpl family) throws WOException {
		
        // Zero dilutions are rejected because the direction is derived from the sign of this
        // number and zero has no sign.
        RenAssert.assertTrue("Number of dilutions must be non-zero to create discrepancy", (result.getNumberOfDilutionsFromClosestPhenotype() != 0));
		
		int nbOfDilutions = result.getNumberOfDilutionsFromClosestPhenotype();

		// The sign of the count is dropped here, and only the direction keeps it. A count of -2
		// gives 2 dilutions, with the direction taken from -2.
		dilutions = new DilutionsImpl(nbOfDilutions);
		
		direction = RenAesMICDiscrepancyDirection.fromNbOfDilutions(nbOfDilutions);
		
		List<Phenotype> correctingPhenotypes = result.getTestedDrug().getMicCorrectingPhenotypes();
		
		// Only correcting phenotypes that the family recognizes under this config are kept, so the
		// array may be shorter than the source list or empty.
		phenotypes = family.getOnlyRecognizedPhenotypes(correctingPhenotypes, config);

		// now validate that all of our phenotypes are contained within the list of known consistent
		// and recognized phenotypes for this family.
		
        if (isValidate) {
        	// The subset checks run only when validation is requested. Otherwise the filtered
        	// phenotypes are used unchecked.
        	validatePhenotypes(family);
        }

	}

	/**
	 * Assert that the phenotypes of this discrepancy are a subset of the consistent and of the
	 * recognized phenotypes of the family.
	 * @param family
	 */
	private void validatePhenotypes(RenAesAntibioticFamilyImpl family) {
		// A RenAesAntibioticFamilyImpl must know what the consistent phenotypes are for that 
		// antibiotic family.
		List<RenAesPhenotype> consistentPhenotypes = Arrays.asList(family.getConsistentPhenotypes());
		// containsAll relies on RenAesPhenotype.equals for the subset tests.
		List<RenAesPhenotype> recognizedPhenotypes = Arrays.asList(family.getRecognizedPhenotypes());
		
		// The phenotypes of this discrepancy have to be a subset of the list of
		// consistent phenotypes in the containing family.
		RenAssert.assertTrue("Correcting Phenotypes should be subset of Consistent" ,
				consistentPhenotypes.containsAll(Arrays.asList(phenotypes)));

		// The phenotypes of this discrepancy have to be a subset of the list of
		// recognized  phenotypes in the containing family.
        RenAssert.assertTrue("Correcting Phenotypes should be subset of Recognized" ,
                recognizedPhenotypes.containsAll(Arrays.asList(phenotypes)));

	}
	@Override
	public Dilutions getNumberOfDilutions() {
		return dilutions;
	}

	@Override
	public RenAesMICDiscrepancyDirection  getDirection() {
		
		return direction;
	}

	@Override
	public RenAesPhenotype[] getResistancePhenotypes() {
		// The stored array itself is returned without a copy, so changes made by a caller are seen
		// by this object.
		return phenotypes;
	}

	/**
	 * Implementation of the Dilutions interface
	 *
	 */
	public class DilutionsImpl implements Dilutions {

		/**
		 * This is always zero or positive, because the constructor stores the absolute value. For
		 * example, -3 is stored as 3.
		 */
		private int dilutions;
		
		/**
		 * Create a new DilutionsImpl instance based upon the number of dilutions passed in.
		 * @param nbOfDilutions the number of dilutions for this DilutionsImpl instance.
		 */
		public DilutionsImpl(int nbOfDilutions) {
			// we cannot express negative numbers of dilutions at all! 
			this.dilutions = Math.abs(nbOfDilutions);
		}
		
		@Override
		public int getDilutions() {

			return dilutions;
		}
		
	}

	
	
}
