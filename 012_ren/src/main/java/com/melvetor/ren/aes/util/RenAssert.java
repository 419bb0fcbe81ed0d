/*
 * Static checks that throw RenAssertionFailedError when an assumption fails. Every check ends in
 * fail, so the thrown type is chosen in one place, and the comparing checks add the expected and
 * actual values to the message.
 */
package com.melvetor.ren.aes.util;

/**
 * Checks of programmer assumptions: a failed check throws {@link RenAssertionFailedError} with the
 * message given.
 */
public final class RenAssert {

	/**
	 * Private constructor: the class holds only static checks and is never instantiated.
	 */
	private RenAssert() {
	}

	public static void assertTrue(String message, boolean condition) {
		if (!condition) {
			fail(message);
		}
	}

	public static void assertNotNull(String message, Object object) {
		assertTrue(message, object != null);
	}

	public static void assertNull(String message, Object object) {
		assertTrue(message, object == null);
	}

	public static void assertSame(String message, Object expected, Object actual) {
		if (expected != actual) {
			fail(message + " expected same:<" + expected + "> was not:<" + actual + ">");
		}
	}

	/**
	 * Null-safe: two nulls pass, a null against a non-null fails, and otherwise
	 * expected.equals(actual) decides; boxed numbers resolve to this overload, so Integer 1
	 * against Long 1 fails.
	 */
	public static void assertEquals(String message, Object expected, Object actual) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			fail(message + " expected:<" + expected + "> but was:<" + actual + ">");
		}
	}

	/**
	 * Int arguments widen to long here, so 3 against 3L passes.
	 */
	public static void assertEquals(String message, long expected, long actual) {
		if (expected != actual) {
			fail(message + " expected:<" + expected + "> but was:<" + actual + ">");
		}
	}

	private static void fail(String message) {
		throw new RenAssertionFailedError(message);
	}
}
