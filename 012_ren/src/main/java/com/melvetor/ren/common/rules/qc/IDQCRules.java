/*
 * Matches one ID QC reaction against its expected value.
 */
package com.melvetor.ren.common.rules.qc;

/**
 * Compares the reactions of an ID QC card with the expected ones.
 */
public class IDQCRules {

	/**
	 * @param expectedResult the expected reaction ("+" or "-")
	 * @param actualResult the reaction read ("+", "-", or another well result code)
	 * @return true when the reaction read is the expected one
	 */
	public boolean compareIDQCResults(String expectedResult, String actualResult) {
		// A missing value on either side fails, even when both are null.
		if (expectedResult == null || actualResult == null) {
			return false;
		}
		// The match is exact and case-sensitive after trimming: " + " matches "+".
		return expectedResult.trim().equals(actualResult.trim());
	}
}
