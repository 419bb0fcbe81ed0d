/*
 * Converts dates to and from their external text form through one shared DefaultDateStringifier,
 * so every caller writes and reads the same format; VersionInfoUtilities uses it for component
 * release dates.
 */
package com.melvetor.ren.bs.externalization.util;

import com.melvetor.common.util.stringifier.DefaultDateStringifier;
import com.melvetor.common.util.stringifier.ObjectStringifier;
import com.melvetor.common.util.stringifier.ObjectStringifierException;

import java.util.Date;

/**
 * Utility class for pertaining to dates.  This class centralizes any external APIs pertaining to
 * dates.
 * <p>
 */
public class DateUtilities {
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.util.DateUtilities $Revision: $";

	/**
	 * Shared by both conversions, so text written by toString can be read back by toDate.
	 */
	private static final ObjectStringifier dateStringifier = new DefaultDateStringifier();

	// utility class; cannot be instantiated
	private DateUtilities() {
		// do nothing
	}

	/**
	 * Convert a Date value to an external String value.
	 *
	 * @param source
	 * 		a non-null source value
	 * @return the external representation of the source value.  Should never return null
	 * @throws ObjectStringifierException
	 */
	public static String toString(Date source) throws ObjectStringifierException {
		String retval = dateStringifier.toString(source);
		return retval;
	}

	/**
	 * Convert an external String value to an internal Date value
	 *
	 * @param source
	 * 		a valid external String value.  May be null.
	 * @return the internal representation of the source value.  May return null
	 * @throws ObjectStringifierException
	 */
	public static Date toDate(String source) throws ObjectStringifierException {
		Date retval = null;
		// A null string maps to null without calling the stringifier, whereas toString passes its
		// source straight to it.
		if (source != null) {
			retval = (Date) dateStringifier.fromString(source, Date.class);
		}
		return retval;
	}

}
