/*
 * Trims a string and, if it is still longer than the field's XML limit, cuts it to that limit from
 * the left or the right.
 */
package com.melvetor.ren.bs.bci.wo.formatters;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;

public class BciFieldTruncator {
	
	public static String truncateStringForField(String s, BciEnums.BciFieldEnum xmlTag) {
		if (s == null) { return null; }

		String retval = s.trim();
		int maxLength = xmlTag.getMaxXmlLength();
		if (retval.length() <= maxLength) {
			return retval;  // no truncation required
		}

		if (xmlTag.isTruncateRight()) {
			return retval.substring(0, maxLength).trim();
		}

		// Keeps the tail: with a limit of 3, "ABCDE" becomes "CDE".
		return retval.substring(retval.length() - maxLength, retval.length()).trim();
	}
}
