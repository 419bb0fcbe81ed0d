package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesInterpretationCorrection;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.aes.RenAesInterpretationResult;
import com.melvetor.ren.aes.RenAesMICDiscrepancy;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesReasonForChangeEnum;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.commonkb.KBDrug;

/**
 * This class encapsulates the interpretation result for a given drug. It also includes
 * information about whether or not the interpretation has been corrected and, if so, what kind
 * of correction was applied during interpretation.
 * 
 */
public class RenAesInterpretationResultImpl implements
        RenAesInterpretationResult {

    // Class name
    public static final String CLASS_NAME = RenAesInterpretationResultImpl.class.getName();
    
    private static final CommonLogger logger = new CommonLogger(RenAesInterpretationResultImpl.class);

    /**
     * The selector chosen by the constructor holds all of the state, and every public getter
     * delegates to it, so the result is fixed once it is constructed.
     */
    private DisplayedInterpretationSelector interpretationStrategy;
    
    /**
     * A constructor that can be used to create an instance of this class for a tested or a
     * deduced drug.
     * 
     * @param isValidate
     *            a boolean value. When set to true then validation of input parameters is
     *            performed. When set to false then no validation is performed.
     * @param result
     *            An AntibiogramDrug instance that represents the result of the
     *            interpretation that has been done on a specific drug. The interpretation result is
     *            used to determine the interpretation that should be displayed to the user (also
     *            called the displayable interpretation) and to determine if a correction was
     *            applied during the interpretation process. If it is determined that a correction
     *            was applied during interpretation then the correction to be applied will be
     *            determined by examining this result object for the main reason for change that
     *            was applied during interpretation. The reason for change is then mapped to a
     *            correction reason.
     * @param answer
     *            The drug specific answer for the current organism + family combination. If it
     *            is determined that the interpretation result for the current drug contains a
     *            correction then this answer is used to create a
     *            {@link RenAesInterpretationCorrection} instance.
     * @param family
     *            The RenAesAntibioticFamilyImpl instance that represents the drug family that
     *            contains the drug that was processed in order to create "result".
     * @param micDiscrepancy
     *            If a MIC correction was applied to this interpretation then this
     *            micDiscrepancy should be a RenAesMICDiscrepancy instance that represents the
     *            MIC discrepancy relative to this drug. Its resistance phenotypes are then passed
     *            in order to create a RenAesInterpretationCorrectionImpl instance.
     * @throws WOException
     */
    public RenAesInterpretationResultImpl(boolean isValidate,
            AntibiogramDrug result, RenAesAnswer answer,
            RenAesAntibioticFamilyImpl family,
            RenAesMICDiscrepancy micDiscrepancy) throws WOException {
        // The factory picks the selector from the runtime type of result. Only
        // AntibiogramInterpretedDrug and AntibiogramDeducedDrug are expected here, because any
        // other subtype is cast to AntibiogramDeducedDrug.
        interpretationStrategy = DisplayedInterpretationSelectorFactory.createSelector(isValidate,  result, answer, family, micDiscrepancy);
    }

    /**
     * A constructor that can be used to create an instance of this class for a
     * drug that is tested for the detection of a resistance mechanism. This 
     * constructor creates the RenAesInterpretationResultImpl instance based upon the 
     * objects that contain the observed and possibly validated MIC values for the drug. These MIC
     * values are defined by AES ResultInterval objects.
     * 
     * @param drug
     * KBDrug object that is associated with this RenAesInterpretationResultImpl instance.
     * @param observed
     * A ResultInterval instance that defines the observed MIC value.
     * @param validated
     * A validated ResultInterval instance that is associated with this drug, or "null" if
     * there is no validated MIC for this drug.
     * @param parameters
     * RenAesParameterSet instance that is used to create the correction when the validated
     * MIC differs from the observed MIC.
     * @throws WOException 
     * @throws DSException 
     * @throws ReadBSException 
     */
    public RenAesInterpretationResultImpl(KBDrug drug, ResultInterval observed,  ResultInterval validated,
           RenAesParameterSet parameters) throws WOException, DSException, ReadBSException {
        // A null validated interval is allowed. The observed interval then gives the
        // interpretation and no correction is created.
        interpretationStrategy = new TestForDetectionOfResistanceMechanismInterpretationSelector(drug, observed, validated, parameters);
    }
    
    /**
     * This constructor creates an instance of this class that will simply return an interpretation
     * value of UNKNOWN. Note that the drug passed in is only used to write a debug message
     * to the log.
     * @param drug a KBDrug instance that represents the drug that was not expertized.
     */
    public RenAesInterpretationResultImpl(KBDrug drug) {
        // The displayed interpretation is always UNKNOWN and there is never a correction. The drug
        // must not be null because its name is read for the debug message.
        interpretationStrategy = new NotFinalSusceptibilityResultInterpretationSelector(drug);
    }

    @Override
    public RenAesTherapeuticInterpretation getDisplayedInterpretation() {
    	RenAesTherapeuticInterpretation retval = interpretationStrategy.getDisplayedInterpretation();
        return retval;
    }

    @Override
    public boolean isCorrected() {
    	boolean retval = interpretationStrategy.hasCorrection();
    	return retval;
    }

    @Override
    public boolean isSuppressed() {
    	// This relies on the selector never returning a null displayed interpretation, since
    	// equals is called on that value.
    	boolean retval = (getDisplayedInterpretation().equals(RenAesTherapeuticInterpretation.SUPPRESSED));
        return retval;
    }

    @Override
    public RenAesInterpretationCorrection getCorrection() {
    	// This is null whenever isCorrected() returns false.
    	RenAesInterpretationCorrection retval = interpretationStrategy.getCorrection();
        return retval;
    }
    
    /**
     * An interface that is used to represent different strategies for determining the
     * interpretation that is to be displayed and whether there is a correction.
     *
     */
    public interface DisplayedInterpretationSelector {
    	
    	public RenAesTherapeuticInterpretation getDisplayedInterpretation();
    	
    	public boolean hasCorrection();
    	
   		public RenAesInterpretationCorrection getCorrection();
    }

    /**
     * The correction stays null unless one of the correction rules in the constructor holds, and
     * hasCorrection() is derived from that null check.
     */
    private static class TestedInterpretationSelector implements DisplayedInterpretationSelector {
        private RenAesTherapeuticInterpretation displayed;

        private RenAesInterpretationCorrection correction;

    	
        public TestedInterpretationSelector(boolean isValidate,
                AntibiogramInterpretedDrug result, RenAesAnswer answer,
                RenAesAntibioticFamilyImpl family,
                RenAesMICDiscrepancy micDiscrepancy) throws WOException {
            // this is a tested drug.
            // There are potentially multiple corrections in this family so it is possible that the
            // micDiscrepancy variable could be non-null, even though the mainReasonForChanges is
            // NOT MIC_CORRECTION. The MIC correction is therefore only reported when the
            // mainReasonForChanges of this drug's result is MIC_CORRECTION.
    		if (isValidate) {
    			// Without validation, missing fields are not checked here. A null main reason for
    			// changes, for example, goes straight into the convertor.
    			validateResult(result);
    		}
    		RenAesReasonForChangeEnum reasonForChange = new AesReasonForChangeConvertor()
                    .convert(result.getMainReasonForChanges(),
                            result.getFinalForcedInterpreted());
    		
    		// The displayed value must be computed first because getDisplayedObservedResult takes
    		// it as an input.
    		displayed = RenAesAswDrugUtilities
                    .convertAesDisplayableResultToRenDisplayableResult(result.getDisplayableInterpreted());

            RenAesTherapeuticInterpretation observed = RenAesAswDrugUtilities
                    .getDisplayedObservedResult(result, displayed);

            // A MIC correction needs all three conditions: the reason is MIC_CORRECTION, observed
            // differs from displayed, and a discrepancy was supplied. A family discrepancy alone
            // is not enough.
            boolean hasCorrection = false;
            RenAesPhenotype[] causesOverride = null;
            if (reasonForChange.equals(RenAesReasonForChangeEnum.MIC_CORRECTION)
                    && !observed.equals(displayed) && micDiscrepancy != null) {
                hasCorrection = true;
                causesOverride = micDiscrepancy.getResistancePhenotypes();
            }
            // Therapeutic and forced reasons count as corrections even when observed equals
            // displayed. causesOverride stays null for them unless the MIC rule also matched.
            if (reasonForChange
                    .equals(RenAesReasonForChangeEnum.THERAPEUTIC_CORRECTION)
                    || reasonForChange.isForced()) {
                hasCorrection = true;
            }

            if (hasCorrection) {
                RenAesInterpretationCorrectionReason mappedReason = RenAesInterpretationCorrectionReason
                        .get(reasonForChange);
                // The correction gets both observed and displayed so that it records the
                // interpretation it changed from and the one it changed to.
                correction = new RenAesInterpretationCorrectionImpl(isValidate, answer,
                        result, family, mappedReason, observed, displayed, causesOverride);
            }
        }

        /**
         * Perform a series of assertions on the contents of the passed in AntibiogramInterpretedDrug
         * to ensure that the data we are trying to process is complete.
         * @param result
         */
        private void validateResult(AntibiogramInterpretedDrug result) {
            // Perform checks to ensure that all of the necessary data is present in the interpreted result that
            // was passed in.
            RenAssert.assertNotNull("final forced interpreted result is null", result.getFinalForcedInterpreted());
            RenAssert.assertNotNull("forced interpreted result is null", result.getForcedInterpreted());
            RenAssert.assertNotNull("forced observed result is null", result.getForcedObserved());
            RenAssert.assertNotNull("forced validated resuls is null", result.getForcedValidated());
            RenAssert.assertNotNull("interpreted result is null", result.getInterpreted());
            RenAssert.assertNotNull("observed result is null", result.getObserved());
            RenAssert.assertNotNull("validated result is null", result.getValidated());
            RenAssert.assertNotNull("MainReasonForChange is null", result.getMainReasonForChanges());
            
        }
        @Override
    	public RenAesTherapeuticInterpretation getDisplayedInterpretation() {
    		return displayed;
    	}

		@Override
		public boolean hasCorrection() {
			// This is true exactly when the constructor built a correction.
			return ((correction != null) ? true : false);
		}

		@Override
		public RenAesInterpretationCorrection getCorrection() {
			return correction;
		}

    }
    
    /**
     * A deduced drug never carries a correction, so getCorrection() always returns null.
     */
    private static class DeducedInterpretationSelector implements DisplayedInterpretationSelector {

    	private RenAesTherapeuticInterpretation displayed;
    	
    	public DeducedInterpretationSelector(AntibiogramDeducedDrug result) throws WOException {
            displayed = RenAesAswDrugUtilities
                    .getDisplayedDeducedResult(result);
    	}
    	
		@Override
		public RenAesTherapeuticInterpretation getDisplayedInterpretation() {
			return displayed;
		}

		@Override
		public boolean hasCorrection() {
			return false;
		}

		@Override
		public RenAesInterpretationCorrection getCorrection() {
			return null;
		}

    }
    
    /**
     * A private InterpretationSelector sub-class that returns the interpretation of the
     * validated MIC value, or of the observed MIC value when there is no validated one,
     * for a drug that is tested for the detection of a resistance mechanism.
     */
    private static class TestForDetectionOfResistanceMechanismInterpretationSelector implements DisplayedInterpretationSelector {

    	/**
    	 * NONE is only a default. Both constructor branches overwrite it with the parsed interval.
    	 */
    	private RenAesTherapeuticInterpretation interpretation = RenAesTherapeuticInterpretation.NONE;

    	private RenAesInterpretationCorrection correction = null;
    	
    	/**
    	 * Create a new TestForDetectionOfResistanceMechanismInterpretationSelector instance.
    	 * 
    	 *
    	 * @param drug
         * KBDrug object that is associated with this RenAesInterpretationResultImpl instance.
         * @param observed
         * A ResultInterval instance that defines the observed MIC value.
         * @param validated
         * A validated ResultInterval instance that is associated with this drug, or "null" if
         * there is no validated MIC for this drug.
         * @param parameters
         * RenAesParameterSet instance that is used to create the correction when the validated
         * MIC differs from the observed MIC.
    	 * @throws DSException 
    	 */
    	public TestForDetectionOfResistanceMechanismInterpretationSelector(KBDrug drug,
    			ResultInterval observed, ResultInterval validated, RenAesParameterSet parameters) throws WOException, ReadBSException, DSException {
    		
            if (validated == null) {
            	// no corrections, interpretation is same as observed.
            	this.interpretation = RenOfflineAssayResultInterpreter.parseAesInterval(drug, observed);
            }
            else {
            	// there is a validated MIC. Did we create a correction?
                this.interpretation = RenOfflineAssayResultInterpreter.parseAesInterval(drug, validated);
                // The intervals are compared, not the interpretations. Observed and validated
                // intervals that differ but both parse to SUSCEPTIBLE still produce a correction
                // from SUSCEPTIBLE to SUSCEPTIBLE.
                if (!AesDefaultIntervalUtilities.equals(observed, validated)) {
                    // The observed interval is parsed only here, when it is needed as the
                    // "corrected from" value.
                    RenAesTherapeuticInterpretation correctedFrom = RenOfflineAssayResultInterpreter.parseAesInterval(drug, observed);
                	this.correction = new RenAesInterpretationCorrectionImpl(correctedFrom, this.interpretation, parameters);
                }
            	
            }
    		
    	}

		@Override
		public RenAesTherapeuticInterpretation getDisplayedInterpretation() {
			return interpretation;
		}

		@Override
		public boolean hasCorrection() {
			return (this.correction != null);
		}

		@Override
		public RenAesInterpretationCorrection getCorrection() {
			return this.correction;
		}
    	
    }

    /**
     * A private InterpretationSelector sub-class that returns a result of type UNKNOWN 
     * for a drug that was not expertized.
     */
    private static class NotFinalSusceptibilityResultInterpretationSelector implements DisplayedInterpretationSelector {

    	private RenAesTherapeuticInterpretation interpretation = RenAesTherapeuticInterpretation.NONE;
    	
    	/**
    	 * Nothing ever assigns this field, so hasCorrection() is always false for this selector.
    	 */
    	private RenAesInterpretationCorrection correction = null;
    	
    	
    	/**
    	 * Create a new NotFinalSusceptibilityResultInterpretationSelector instance
    	 * for the drug that was passed in.
    	 * @param drug the KBDrug instance that represents the tested drug
    	 */
    	public NotFinalSusceptibilityResultInterpretationSelector(KBDrug drug) {
            // This replaces the NONE default before the value is logged, so the log always reports
            // the UNKNOWN code.
            this.interpretation = RenAesTherapeuticInterpretation.UNKNOWN;
            
            // Write out a message in the log with the interpretation given to this drug.
            logger.debug(CLASS_NAME, "Non-expertized drug "
                    + drug.getName() + " has an interpretation of "
                    + this.interpretation.getCode());
    		
    	}
    	
		@Override
		public RenAesTherapeuticInterpretation getDisplayedInterpretation() {
			return this.interpretation;
		}

		@Override
		public boolean hasCorrection() {
			return (this.correction != null);
		}

		@Override
		public RenAesInterpretationCorrection getCorrection() {
			return this.correction;
		}
    }
    
    private static class DisplayedInterpretationSelectorFactory {
    	
    	/**
    	 * Create and return an appropriate InterpretationSelector sub-class instance based upon which
    	 * of the two sub-classes of the AntibiogramDrug object was passed in: AntibiogramInterpretedDrug or
    	 * AntibiogramDeducedDrug.
    	 * 
    	 * @param isValidate
         *            a boolean value. When set to true then validation of input parameters is
         *            performed. When set to false then no validation is performed.
         * @param result
         *            An AntibiogramDrug instance that represents the result of the
         *            interpretation that has been done on a specific drug. The interpretation result is
         *            used to determine the interpretation that should be displayed to the user (also
         *            called the displayable interpretation) and to determine if a correction was
         *            applied during the interpretation process. If it is determined that a correction
         *            was applied during interpretation then the correction to be applied will be
         *            determined by examining this result object for the main reason for change that
         *            was applied during interpretation. The reason for change is then mapped to a
         *            correction reason.
         * @param answer
         *            The drug specific answer for the current organism + family combination. If it
         *            is determined that the interpretation result for the current drug contains a
         *            correction then this answer is used to create a
         *            {@link RenAesInterpretationCorrection} instance.
         * @param family
         *            The RenAesAntibioticFamilyImpl instance that represents the drug family that
         *            contains the drug that was processed in order to create "result".
         * @param micDiscrepancy
         *            If a MIC correction was applied to this interpretation then this
         *            micDiscrepancy should be a RenAesMICDiscrepancy instance that represents the
         *            MIC discrepancy relative to this drug. Its resistance phenotypes are then passed
         *            in order to create a RenAesInterpretationCorrectionImpl instance.
         * @throws WOException
    	 */
    	public static DisplayedInterpretationSelector createSelector(boolean isValidate,
                AntibiogramDrug result, RenAesAnswer answer,
                RenAesAntibioticFamilyImpl family,
                RenAesMICDiscrepancy micDiscrepancy) throws WOException {
    		// Any result that is not an interpreted drug is treated as deduced. A null result
    		// fails the instanceof check, and its null cast then reaches the deduced selector.
    		if (result instanceof AntibiogramInterpretedDrug) {
    			return new TestedInterpretationSelector(isValidate, (AntibiogramInterpretedDrug) result, answer, family, micDiscrepancy);
    		}
    		else {
    			return new DeducedInterpretationSelector((AntibiogramDeducedDrug) result);
    		}
    	}
    }
}
