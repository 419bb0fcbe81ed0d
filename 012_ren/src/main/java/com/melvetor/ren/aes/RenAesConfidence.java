/*
 * A fixed set of confidence constants, each with an int value. compareTo looks only at that value,
 * so UNKNOWN sorts lowest and PRELIMINARY highest. Callers that store these numbers depend on each
 * constant keeping its value.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Confidence the expert system gives an antibiogram. Each constant also has the numeric value the
 * expert system reports it with, which orders them.
 */
public final class RenAesConfidence extends AbstractEnum implements Comparable<RenAesConfidence> {

	private static final long serialVersionUID = 1L;

	/**
	 * The values rise by one in declaration order, from 0 to 6. A new constant needs its own
	 * value, or compareTo would call two different confidences equal.
	 */
	public static final RenAesConfidence UNKNOWN = new RenAesConfidence("UNKNOWN", 0);
	public static final RenAesConfidence INCONSISTENT = new RenAesConfidence("INCONSISTENT", 1);
	public static final RenAesConfidence CONSISTENT = new RenAesConfidence("CONSISTENT", 2);
	public static final RenAesConfidence CORRECTED = new RenAesConfidence("CORRECTED", 3);
	public static final RenAesConfidence UNEXPERTIZED = new RenAesConfidence("UNEXPERTIZED", 4);
	public static final RenAesConfidence NO_BREAKPOINTS = new RenAesConfidence("NO_BREAKPOINTS", 5);
	public static final RenAesConfidence PRELIMINARY = new RenAesConfidence("PRELIMINARY", 6);

	private final int value;

	private RenAesConfidence(String code, int value) {
		super(code);
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int compareTo(RenAesConfidence other) {
		// Integer.compare cannot overflow the way subtraction could. CONSISTENT (2) compared with
		// CORRECTED (3) gives a negative result, and a null argument throws NullPointerException.
		return Integer.compare(value, other.value);
	}
}
