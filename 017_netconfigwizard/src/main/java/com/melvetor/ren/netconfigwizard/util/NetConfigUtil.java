/*
 * Compares strings and host names regardless of case. Plain strings go through a locale-aware
 * Collator, while host names are both converted to their IDN ASCII form and then compared with
 * equalsIgnoreCase.
 */
package com.melvetor.ren.netconfigwizard.util;

import java.net.IDN;
import java.text.Collator;
import java.util.Locale;

public class NetConfigUtil {	
	public static boolean equalsIgnoreCaseLocaleSensitive(final String str1, final String str2) {
		return equalsIgnoreCaseLocaleSensitive(str1, str2, Locale.getDefault());
	}

	public static boolean equalsIgnoreCaseLocaleSensitive(final String str1, final String str2, final Locale locale) {
		Collator collator = Collator.getInstance(locale);
		// SECONDARY strength ignores differences in case but still distinguishes accented from
		// unaccented letters.
		collator.setStrength(Collator.SECONDARY);
		boolean ret = collator.equals(str1, str2);
		
		return ret;
	}

	public static boolean hostOrIpAddressEquals(final String hostOrIpAddress1, final String hostOrIpAddress2) {
		final String hostOrIpAddress1IDN = getHostOrIpAddressIDNForm(hostOrIpAddress1);
		final String hostOrIpAddress2IDN = getHostOrIpAddressIDNForm(hostOrIpAddress2);
		
		boolean ret = hostOrIpAddress1IDN.equalsIgnoreCase(hostOrIpAddress2IDN);
		return ret;
	}

	public static String getHostOrIpAddressIDNForm(final String hostOrIpAddress) {
		// IDN.toASCII throws IllegalArgumentException for input that cannot be converted, and that
		// exception reaches the caller of hostOrIpAddressEquals.
		String ret = IDN.toASCII(hostOrIpAddress);
		
		return ret;
	}
}
