package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.ren.common.value.aes.InterpretationCorrection;

/**
 * Used to separate the interpretation test corrections
 * from the therapeutic interpretation changes
 */

public interface TestFilterIF {
	/**
	 * Strip tests out of the list without throwing them away
	 * @return all the corrections except the test corrections
	 */
	public InterpretationCorrection[] filterTests(InterpretationCorrection[] corrections);
	
	/**
	 * Extract all the tests from the correction list
	 * @return all the corrections which are test corrections 
	 */
	public InterpretationCorrection[] extractTests(InterpretationCorrection[] corrections);
}
