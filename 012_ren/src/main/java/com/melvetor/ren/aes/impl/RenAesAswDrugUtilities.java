package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class RenAesAswDrugUtilities {

	public static final String CLASS_NAME = RenAesAswDrugUtilities.class.getName();

	private RenAesAswDrugUtilities() {
	}

	/**
	 * This collapses the observed range to one interpretation. For example, low S and high S gives
	 * S, while low S and high R gives UNKNOWN.
	 */
	public static RenAesTherapeuticInterpretation getDisplayedObservedResult(AntibiogramInterpretedDrug result,
			RenAesTherapeuticInterpretation displayedInterpreted) {
		RenAesTherapeuticInterpretation retval = RenAesTherapeuticInterpretation.UNKNOWN;

		// An UNKNOWN or SUPPRESSED high value is returned without reading the low value.
		RenAesTherapeuticInterpretation highObserved = RenAesTherapeuticInterpretationImpl
				.getHighInterpretation(result.getObserved());

		// If high is UNKNOWN or SUPPRESSED, just return it - no need to check low
		if (highObserved.equals(RenAesTherapeuticInterpretation.UNKNOWN)
				|| highObserved.equals(RenAesTherapeuticInterpretation.SUPPRESSED)) {
			retval = highObserved;
		} else {
			RenAesTherapeuticInterpretation lowObserved = RenAesTherapeuticInterpretationImpl
					.getLowInterpretation(result.getObserved());
			if (highObserved.equals(lowObserved)) {
				retval = highObserved;
			} else {
				// Any mismatch of high and low is Unknown
				retval = RenAesTherapeuticInterpretation.UNKNOWN;
			}
		}

		return retval;
	}

	/**
	 * Converts from the AES representation of a drug interpretation result to the REN representation of that same
	 * drug interpretation. The range in the AES category is reduced to a single interpretation when its low and
	 * high are the same.
	 *
	 * If the low and high interpretations differ, the result is UNKNOWN. An UNKNOWN or SUPPRESSED high
	 * interpretation is returned as is.
	 *
	 * @param a_resultToConvert
	 *            The AES category range whose low and high representations are to be converted and returned
	 * @return RenAesTherapeuticInterpretation Either the collapsed representation of the range, or UNKNOWN
	 */
	public static RenAesTherapeuticInterpretation convertAesDisplayableResultToRenDisplayableResult(
			InterpretativeCategoryRange a_resultToConvert) {
		RenAesTherapeuticInterpretation retval = RenAesTherapeuticInterpretation.UNKNOWN;

		RenAesTherapeuticInterpretation high = RenAesTherapeuticInterpretationImpl
				.getHighInterpretation(a_resultToConvert);
		if (high.equals(RenAesTherapeuticInterpretation.UNKNOWN)
				|| high.equals(RenAesTherapeuticInterpretation.SUPPRESSED)) {
			retval = high;
		} else {
			RenAesTherapeuticInterpretation low = RenAesTherapeuticInterpretationImpl
					.getLowInterpretation(a_resultToConvert);
			if (high.equals(low)) {
				retval = high;
			} else {
				retval = RenAesTherapeuticInterpretation.UNKNOWN;
			}
		}

		return retval;
	}

	/**
	 * Unlike the observed conversion, UNKNOWN or SUPPRESSED high values get no early return. They
	 * pass through only when low equals high.
	 */
	public static RenAesTherapeuticInterpretation getDisplayedDeducedResult(AntibiogramDeducedDrug result) {
		RenAesTherapeuticInterpretation retval = null;

		RenAesTherapeuticInterpretation high = RenAesTherapeuticInterpretationImpl
				.getHighInterpretation(result.getInterpreted());
		RenAesTherapeuticInterpretation low = RenAesTherapeuticInterpretationImpl
				.getLowInterpretation(result.getInterpreted());
		if (low.equals(high)) {
			retval = high;

		} else if ((low.equals(RenAesTherapeuticInterpretation.INTERMEDIATE)
				|| low.equals(RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT))
				&& high.equals(RenAesTherapeuticInterpretation.RESISTANT)) {
			// an I (or SDD) to R range is displayed as R
			retval = high;

		} else {
			retval = RenAesTherapeuticInterpretation.UNKNOWN;
		}

		return retval;
	}

}
