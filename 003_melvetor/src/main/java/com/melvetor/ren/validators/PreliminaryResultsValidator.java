/*
 * Stateless check that callers create with the public constructor. Unlike
 * IsolateAESResultValidator, it treats an inconsistent confidence as not reportable.
 */
package com.melvetor.ren.validators;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;

/**
 * Tells whether the preliminary results of an isolate may be reported (sent to the LIS, printed):
 * the expert system found them consistent, or corrected them.
 */
public class PreliminaryResultsValidator {

	/**
	 * @param isolateInfo the expert system information of the isolate, may be null
	 * @return true when its results may be reported
	 */
	public boolean isIsolateResultValid(AESIsolateInfo isolateInfo) {
		if (isolateInfo == null) {
			return false;
		}
		RenAesConfidence confidence = isolateInfo.getAESConfidence();
		// Calling equals on the constant makes a null confidence give false.
		return RenAesConfidence.CONSISTENT.equals(confidence) || RenAesConfidence.CORRECTED.equals(confidence);
	}
}
