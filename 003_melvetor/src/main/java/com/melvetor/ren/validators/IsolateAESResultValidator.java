/*
 * Stateless singleton, shared through get(). Its answer depends only on the isolate's AST test
 * array and on the confidence the expert system recorded.
 */
package com.melvetor.ren.validators;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;

/**
 * Tells whether an isolate has results of the expert system: it has AST tests and the expert
 * system judged them (consistent, corrected or inconsistent).
 */
public final class IsolateAESResultValidator {

	private static final IsolateAESResultValidator INSTANCE = new IsolateAESResultValidator();

	private IsolateAESResultValidator() {
	}

	/**
	 * @return the validator
	 */
	public static IsolateAESResultValidator get() {
		return INSTANCE;
	}

	/**
	 * @param isolateInfo the isolate
	 * @param aesInfo its expert system information, may be null
	 * @return true when the isolate has expert system results
	 */
	public boolean isAESResultsAvailable(IsolateInfo isolateInfo, AESIsolateInfo aesInfo) {
		// Missing expert-system information, a null test array or an empty one all give false
		// before the confidence is looked at.
		if (aesInfo == null || isolateInfo.getAstTests() == null || isolateInfo.getAstTests().length == 0) {
			return false;
		}
		RenAesConfidence confidence = aesInfo.getAESConfidence();
		// Calling equals on the constant makes a null confidence give false, and so does any
		// confidence other than these three.
		return RenAesConfidence.CONSISTENT.equals(confidence) || RenAesConfidence.CORRECTED.equals(confidence)
				|| RenAesConfidence.INCONSISTENT.equals(confidence);
	}
}
