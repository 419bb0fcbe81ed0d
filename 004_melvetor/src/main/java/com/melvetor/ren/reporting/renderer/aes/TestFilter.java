/*
 * Splits interpretation corrections into those whose reason is the resistance-mechanism detection
 * test and all others. filterTests and extractTests make the same pass with opposite conditions,
 * so together they partition the input and each keeps input order.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;

import java.util.ArrayList;
import java.util.List;

public class TestFilter implements TestFilterIF {

	public InterpretationCorrection[] filterTests(InterpretationCorrection[] corrections) {
		List correctionList = new ArrayList();

		for (int i = 0; i < corrections.length; i++) {
			if (!isTest(corrections[i])) {
				correctionList.add(corrections[i]);
			}
		}
		// The zero-length typed array lets toArray allocate a correctly typed result of the right
		// size, and empty input yields an empty array.
		return (InterpretationCorrection[]) correctionList.toArray(new InterpretationCorrection[0]);
	}

	public InterpretationCorrection[] extractTests(InterpretationCorrection[] corrections) {
		List testList = new ArrayList();

		for (int i = 0; i < corrections.length; i++) {
			if (isTest(corrections[i])) {
				testList.add(corrections[i]);
			}
		}
		return (InterpretationCorrection[]) testList.toArray(new InterpretationCorrection[0]);
	}

	private boolean isTest(InterpretationCorrection correction) {
		// With the constant as receiver, a null correction reason compares as not equal, so that
		// correction counts as a non-test.
		return RenAesInterpretationCorrectionReason.TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM.equals(correction
				.getCorrectionReason());
	}

}
