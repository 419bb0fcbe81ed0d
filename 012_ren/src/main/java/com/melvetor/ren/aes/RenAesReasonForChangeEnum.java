/*
 * Reason constants that each carry a forced flag fixed at construction. isForced reads the flag,
 * and RenAesInterpretationCorrectionReason.get maps exactly the two flagged constants to forced
 * reasons.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why the expert system changed a drug interpretation.
 */
public final class RenAesReasonForChangeEnum extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesReasonForChangeEnum NO_CHANGE = new RenAesReasonForChangeEnum("NO_CHANGE", false);
	public static final RenAesReasonForChangeEnum MIC_CORRECTION = new RenAesReasonForChangeEnum("MIC_CORRECTION", false);
	public static final RenAesReasonForChangeEnum THERAPEUTIC_CORRECTION = new RenAesReasonForChangeEnum("THERAPEUTIC_CORRECTION", false);
	public static final RenAesReasonForChangeEnum FORCED_RESISTANCE_CORRECTION = new RenAesReasonForChangeEnum("FORCED_RESISTANCE_CORRECTION", true);
	public static final RenAesReasonForChangeEnum FORCED_SUSCEPTIBILITY_CORRECTION = new RenAesReasonForChangeEnum("FORCED_SUSCEPTIBILITY_CORRECTION", true);
	public static final RenAesReasonForChangeEnum SUPPRESSED = new RenAesReasonForChangeEnum("SUPPRESSED", false);

	/**
	 * True only for FORCED_RESISTANCE_CORRECTION and FORCED_SUSCEPTIBILITY_CORRECTION. A new
	 * forced constant also needs its own branch in RenAesInterpretationCorrectionReason.get, or it
	 * maps to null there.
	 */
	private final boolean forced;

	private RenAesReasonForChangeEnum(String code, boolean forced) {
		super(code);
		this.forced = forced;
	}

	/**
	 * @return true for the corrections forced by a rule (forced resistance or susceptibility)
	 */
	public boolean isForced() {
		return forced;
	}
}
