/*
 * A closed set of correction reasons that get builds from a RenAesReasonForChangeEnum. The two
 * forced reasons here match the two reason-for-change constants whose forced flag is true, so
 * isForced agrees on both sides of the mapping.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Reason of an interpretation correction kept with a drug result.
 */
public final class RenAesInterpretationCorrectionReason extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesInterpretationCorrectionReason THERAPEUTIC = new RenAesInterpretationCorrectionReason("THERAPEUTIC");
	/**
	 * get never returns this reason, so it can only be set directly.
	 */
	public static final RenAesInterpretationCorrectionReason TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM = new RenAesInterpretationCorrectionReason("TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM");
	public static final RenAesInterpretationCorrectionReason FORCED_RESISTANCE = new RenAesInterpretationCorrectionReason("FORCED_RESISTANCE");
	public static final RenAesInterpretationCorrectionReason FORCED_SUSCEPTIBILITY = new RenAesInterpretationCorrectionReason("FORCED_SUSCEPTIBILITY");

	private RenAesInterpretationCorrectionReason(String code) {
		super(code);
	}

	/**
	 * @return the correction reason for a reason for change: a therapeutic correction gives
	 *         THERAPEUTIC, the forced ones their forced reason; any other gives null
	 */
	public static RenAesInterpretationCorrectionReason get(RenAesReasonForChangeEnum reasonForChange) {
		// Putting the constant first means a null argument falls through to null instead of
		// throwing. NO_CHANGE, MIC_CORRECTION and SUPPRESSED also give null.
		if (RenAesReasonForChangeEnum.THERAPEUTIC_CORRECTION.equals(reasonForChange)) {
			return THERAPEUTIC;
		} else if (RenAesReasonForChangeEnum.FORCED_RESISTANCE_CORRECTION.equals(reasonForChange)) {
			return FORCED_RESISTANCE;
		} else if (RenAesReasonForChangeEnum.FORCED_SUSCEPTIBILITY_CORRECTION.equals(reasonForChange)) {
			return FORCED_SUSCEPTIBILITY;
		}
		return null;
	}

	/**
	 * @return true for the corrections forced by a rule
	 */
	public boolean isForced() {
		// Identity comparison works because the constants are the instances in use.
		// FORCED_RESISTANCE gives true, and THERAPEUTIC gives false.
		return this == FORCED_RESISTANCE || this == FORCED_SUSCEPTIBILITY;
	}
}
