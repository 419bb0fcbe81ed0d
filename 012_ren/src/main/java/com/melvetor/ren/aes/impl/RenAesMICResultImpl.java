package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.exception.AtbgObjectNotFoundException;
import com.melvetor.microbio.antibiogram.vo.computation.AtbgScale;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesConfig;
import com.melvetor.ren.aes.RenAesGuidelineHoleExplanation;
import com.melvetor.ren.aes.RenAesMICDiscrepancy;
import com.melvetor.ren.aes.RenAesMICResult;
import com.melvetor.ren.aes.RenAesMICValue;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the MIC result, possibly as corrected, for a specific drug.
 *
 */
public class RenAesMICResultImpl implements RenAesMICResult {

    public static final String CLASS_NAME = RenAesMICResultImpl.class.getName();
    
    private static final CommonLogger logger = new CommonLogger(RenAesMICResultImpl.class);

    private AntibiogramInterpretedDrug result = null;

    private RenAesMICValue validatedMic = null;
    private RenAesMICDiscrepancy discrepancy = null;
    private RenAesGuidelineHoleExplanation unusualMicExplanation = null;
    private KBDrugDA kbDrugDA = new KBDrugDAImpl();

    /**
     * Create a new RenAesMICResultImpl instance based upon the passed in
     * AesAswDrugInterpretedWODecorated object that is being evaluated.
     *
     * @param isValidate a boolean value. If this variable is true then input validation is performed
     *                   on all of the passed in objects. Otherwise no validation will be performed.
     * @param result the AesAswDrugInterpretedWODecorated instance that represents the interpretation
     *               result that we are in the process of parsing.
     * @param config the RenAesConfig instance that contains all parameter settings that influence
     *               this interpretation.
     * @param answerConfidence the RenAesConfidence instance that represents the confidence level
     *                         associated with this interpretation.
     * @param family the RenAesAntibioticFamilyImpl instance representing the antibiotic family that is being
     *               parsed when we parsed the passed in interpretation result object.
     * @param aesMnemoToVitekMnemo A Map containing the "AES mnemo-to-VITEK mnemo" mapping.
     * @throws WOException
     * @throws AtbgObjectNotFoundException 
     * @throws DSException 
     */
    public RenAesMICResultImpl(boolean isValidate, AesAswDrugInterpretedWODecorated result,
    							RenAesConfig config, RenAesConfidence answerConfidence, 
    							RenAesAntibioticFamilyImpl family,
    							Map<String, String> aesMnemoToVitekMnemo) throws WOException, AtbgObjectNotFoundException, DSException {

    	// Only the tested drug is kept. The decorated wrapper is still passed on to build the
    	// discrepancy.
    	this.result = result.getTestedDrug();
    	
    	// check for an unusual MIC.
    	this.unusualMicExplanation = checkForUnusualMic(this.result);
    	
        // The validated MIC and the discrepancy are filled in only for CONSISTENT or CORRECTED
        // answers. Any other confidence leaves both null, while the unusual MIC check above runs
        // for every confidence.
        if ((answerConfidence.equals(RenAesConfidence.CONSISTENT)) ||
            (answerConfidence.equals(RenAesConfidence.CORRECTED))) {

            // If we have a validated MIC value then set the validated MIC value into the RenAesMICValue.
            // A validated result is not always present, even when the confidence is CONSISTENT.
            ResultInterval sourceValidated = this.result.getValidatedResult();
            if (sourceValidated != null) {
            	// The AES mnemo must be present in aesMnemoToVitekMnemo. Otherwise Map.get returns
            	// null and a null mnemo is looked up.
            	String mnemo = this.result.getMnemo();
            	// Map the AES mnemo to the VITEK mnemo of the KBDrug
            	mnemo = aesMnemoToVitekMnemo.get(mnemo);
            	KBDrug kbDrug = this.kbDrugDA.getByMnemo(mnemo);
                // The interval is parsed against the KBDrug found under the VITEK mnemo, not
                // against the AES drug.
                this.validatedMic = RenSusResultInterpreter.parseAesInterval(kbDrug, sourceValidated);
            }

            // If we have a MIC DISCREPANCY then set the MIC DISCREPANCY into the MIC result
            if (result.getTestedDrug().isMicCorrectionFound()) {
	             // The discrepancy constructor asserts a non-zero dilution count, so a correction
	             // flagged with zero dilutions fails here.
	             this.discrepancy = new RenAesMICDiscrepancyImpl(isValidate, result, config, family);
	        }

        }
    }

	/**
	 * Every field stays null, so all of the has and guideline checks return false.
	 */
	public RenAesMICResultImpl() {
	}

	@Override
	public boolean hasValidatedMIC() {
		boolean retval = (this.validatedMic != null);
		return retval;
	}

	@Override
	public RenAesMICValue getValidatedMIC() {
		return this.validatedMic;
	}

	@Override
	public boolean hasPatternDiscrepancy() {
		boolean retval = (this.discrepancy != null);
		return retval;
	}

	@Override
	public RenAesMICDiscrepancy getPatternDiscrepancy() {
		return this.discrepancy;
	}

	@Override
	public boolean guidelineHasNoMICRange() {
		boolean retval = (this.unusualMicExplanation != null);
		return retval;
	}

	@Override
	public RenAesGuidelineHoleExplanation getGuidelineHasNoMICRangeExplanation() {
		return this.unusualMicExplanation;
	}

	/**
	 * When the observed MIC index is higher than the max index of all of the "interpretative
	 * category" distributions of a breakpoint set, and that breakpoint set only has a
	 * susceptible category (i.e. it contains RenAesTherapeuticInterpretation.SUSCEPTIBLE but not
	 * RenAesTherapeuticInterpretation.INTERMEDIATE,
	 * RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT or
	 * RenAesTherapeuticInterpretation.RESISTANT) then we have found a guideline hole.
	 * 
	 * This method parses the MIC interpretative categories associated with all of the breakpoint
	 * sets contained on the current AntibiogramInterpretedDrug instance to determine if a
	 * guideline hole is indicated. If so, then a RenAesGuidelineHoleExplanation instance is returned
	 * with the unusual MIC and the taxon mnemos of the affected breakpoint sets.
	 * 
	 * @param result
	 *            the AntibiogramInterpretedDrug instance that is being parsed in order to
	 *            determine if there are guideline holes present.
	 * @return a RenAesGuidelineHoleExplanation instance if a guideline hole is present. If no
	 *         guideline hole is present then this method returns "null".
	 * @throws DSException
	 */
	private static RenAesGuidelineHoleExplanation checkForUnusualMic(AntibiogramInterpretedDrug result)
			throws DSException {

		RenAesGuidelineHoleExplanation retval = null;
		boolean hasUnusualMic = false;

		List<String> unusualMicTaxonMnemos = new ArrayList<String>();

		// determine the actual observed MIC as an index in the MIC scale of this drug.
		int observedMicMaxIndex = result.getObservedResult().getIndexOfMaxValueInScale();

		// All breakpoint sets are scanned. Every set that shows a hole adds its taxon mnemo, so
		// the list can contain several entries.
		Iterator<Breakpoint> itr = result.getBreakpoints().iterator();
		Breakpoint bpSet;
		Iterator<String> interpretativeCategoriesItr;
		String interpretativeCategory;
		ResultInterval bpValue;
		int bpSetMaximumHighDistributionValue;

		// Iterate through all breakpoint sets and examine the interpretations associated with these
		// breakpoints, collecting the taxon mnemos of every breakpoint set that shows a hole.
		while (itr.hasNext()) {
			bpSet = itr.next();
			// The maximum restarts at 0 for each set. An observed index of 0 can therefore never
			// count as lying above a set.
			bpSetMaximumHighDistributionValue = 0;
			// The category set is rebuilt per breakpoint set, so categories from one set never
			// affect the test for another.
			Set<RenAesTherapeuticInterpretation> bpSetInterpretations = new HashSet<RenAesTherapeuticInterpretation>();
			interpretativeCategoriesItr = bpSet.getValues().keySet().iterator();
			while (interpretativeCategoriesItr.hasNext()) {
				interpretativeCategory = interpretativeCategoriesItr.next();
				bpValue = (ResultInterval) bpSet.getValues().get(interpretativeCategory);

				RenAesTherapeuticInterpretation interp = RenAesTherapeuticInterpretationImpl.getInterpretation(interpretativeCategory);

				bpSetInterpretations.add(interp);

				// This keeps the highest max index over every category of the set. Categories with
				// max indexes 3, 7 and 5 give 7.
				if (bpValue.getIndexOfMaxValueInScale() > bpSetMaximumHighDistributionValue) {
					bpSetMaximumHighDistributionValue = bpValue.getIndexOfMaxValueInScale();
				}
			}

			// A hole is found when the observed MIC lies above all distributions of a breakpoint
			// set that only has a susceptible category.
			if ((observedMicMaxIndex > bpSetMaximumHighDistributionValue)
					&& (bpSetInterpretations.contains(RenAesTherapeuticInterpretation.SUSCEPTIBLE))
					&& (!bpSetInterpretations.contains(RenAesTherapeuticInterpretation.INTERMEDIATE))
					&& (!bpSetInterpretations.contains(RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT))
					&& (!bpSetInterpretations.contains(RenAesTherapeuticInterpretation.RESISTANT))) {
				// The scan does not stop at the first hole found, so later sets can still add
				// their taxon mnemos.
				hasUnusualMic = true;
				unusualMicTaxonMnemos.add(bpSet.getTaxonMnemo());
			}
		}

		if (hasUnusualMic) {

			// The drug scale is looked up only when a hole was found.
			AtbgScale scale = AESBSLookupUtil.getAtbgModalityScaleVOBS().getDrugScale(
					result.getMnemo());
			float[] scaleVector = scale.getScale();

			// The observed index selects the MIC value from the scale vector, so index 4 yields
			// scaleVector[4]. The debug message below logs the index, not this value.
			float unusualMic = scaleVector[observedMicMaxIndex];
			retval = new RenAesGuidelineHoleExplanation(unusualMic, unusualMicTaxonMnemos);

			// Write out a log message explanation to the log for debugging purposes
			logger.debug(CLASS_NAME, "\n++ Found an unusual MIC for " + "Drug "
					+ result.getMnemo() + "; MIC is " + observedMicMaxIndex);
		}

		return retval;
	}

}
