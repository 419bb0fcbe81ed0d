/*
 * A two-value set telling whether expertization or the user made a correction. The private
 * constructor keeps the set closed to the declared constants.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Who made an interpretation correction.
 */
public final class RenAesInterpretationCorrectionSource extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesInterpretationCorrectionSource EXPERTIZATION = new RenAesInterpretationCorrectionSource("EXPERTIZATION");
	public static final RenAesInterpretationCorrectionSource USER = new RenAesInterpretationCorrectionSource("USER");

	private RenAesInterpretationCorrectionSource(String code) {
		super(code);
	}
}
