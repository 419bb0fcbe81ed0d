/*
 * Builds a display name from optional first and last names, trimming both and dropping the comma
 * when a part is blank.
 */
package com.melvetor.ren.common.util;

/**
 * Writes the name of a patient as "Last, First" (just the part there is when one is missing).
 */
public final class PatientNameFormatter {

	private PatientNameFormatter() {
	}

	/**
	 * @param firstName the first name, may be null
	 * @param lastName the last name, may be null
	 * @return the full name, "" when both are missing
	 */
	public static String formatName(String firstName, String lastName) {
		// Trimming first means a blank name such as " " counts as missing. For example, " Ann "
		// and "Lee" give "Lee, Ann".
		String first = firstName == null ? "" : firstName.trim();
		String last = lastName == null ? "" : lastName.trim();
		if (first.length() == 0) {
			return last;
		}
		if (last.length() == 0) {
			return first;
		}
		return last + ", " + first;
	}
}
