/*
 * Compares the organism codes of isolates, treating null or blank codes as missing and ignoring
 * surrounding blanks and case.
 */
package com.melvetor.ren.common.isolate;

import com.melvetor.ren.common.value.isolate.OrganismInfo;

/**
 * Helpers about the organisms of isolates.
 */
public final class IsolateUtil {

	private IsolateUtil() {
	}

	/**
	 * @param isolateOrganism the organism of the isolate, may be null
	 * @param organismCode an organism code (e.g. downloaded from the LIS), may be null
	 * @return true when both organisms are known and their codes differ
	 */
	public static boolean isOrganismCodeMismatch(OrganismInfo isolateOrganism, String organismCode) {
		// No isolate organism means no mismatch. The call below also passes false, so a missing
		// code on either side never counts as a mismatch.
		if (isolateOrganism == null) {
			return false;
		}
		return isOrganismCodeMismatch(isolateOrganism.getOrgCode(), false, organismCode);
	}

	/**
	 * Compares two organism codes, blanks around them and case ignored.
	 * 
	 * @param organismCode an organism code, may be null
	 * @param missingIsMismatch the answer when a code is missing (null or blank)
	 * @param otherOrganismCode the other organism code, may be null
	 * @return true when the codes differ
	 */
	public static boolean isOrganismCodeMismatch(String organismCode, boolean missingIsMismatch, String otherOrganismCode) {
		if (isBlank(organismCode) || isBlank(otherOrganismCode)) {
			return missingIsMismatch;
		}
		// Example: " ECOLI " against "ecoli" trims to strings that are equal ignoring case, so the
		// result is false.
		return !organismCode.trim().equalsIgnoreCase(otherOrganismCode.trim());
	}

	private static boolean isBlank(String code) {
		return code == null || code.trim().length() == 0;
	}
}
