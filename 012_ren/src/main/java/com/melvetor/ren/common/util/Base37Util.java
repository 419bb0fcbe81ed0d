/*
 * Converts between base 37 text and long values through one digit table, whose length sets the
 * base.
 */
package com.melvetor.ren.common.util;

/**
 * Numbers written in base 37, as on the card barcodes: the digits 0-9, the letters A-Z (10 to 35,
 * either case) and '-' (36).
 */
public final class Base37Util {

	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-";

	private static final int BASE = DIGITS.length();

	private Base37Util() {
	}

	/**
	 * @param digit a base 37 digit
	 * @return its value
	 * @throws NumberFormatException if the character is not a base 37 digit
	 */
	public static int base10(char digit) {
		// Lowercase letters are upper-cased first, so 'z' and 'Z' both give 35.
		int value = DIGITS.indexOf(Character.toUpperCase(digit));
		if (value < 0) {
			throw new NumberFormatException("Not a base 37 digit: '" + digit + "'");
		}
		return value;
	}

	/**
	 * @param number a number in base 37
	 * @return its value
	 * @throws NumberFormatException if the text is empty or holds a character that is not a base
	 *             37 digit
	 */
	public static long base10(String number) {
		if (number == null || number.length() == 0) {
			throw new NumberFormatException("Empty base 37 number");
		}
		long value = 0;
		for (int i = 0; i < number.length(); i++) {
			// Horner's rule: "1Z" gives 1 * 37 + 35 = 72. The product is not range-checked, so
			// values past Long.MAX_VALUE, reachable beyond twelve digits, wrap around.
			value = value * BASE + base10(number.charAt(i));
		}
		return value;
	}

	/**
	 * @param value a number, not negative
	 * @return it written in base 37, with no leading zero ("0" for 0)
	 */
	public static String base37(long value) {
		if (value < 0) {
			throw new IllegalArgumentException("Negative number: " + value);
		}
		if (value == 0) {
			return "0";
		}
		StringBuilder digits = new StringBuilder();
		// Digits come out least significant first and are then reversed: 72 yields 'Z' then '1',
		// so "1Z". Output letters are always uppercase.
		for (long rest = value; rest > 0; rest /= BASE) {
			digits.append(DIGITS.charAt((int) (rest % BASE)));
		}
		return digits.reverse().toString();
	}
}
