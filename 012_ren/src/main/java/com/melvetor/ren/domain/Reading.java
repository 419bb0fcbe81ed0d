/*
 * One reading of a card: its number, epoch and code, and the padded data that getValue returns.
 */
package com.melvetor.ren.domain;

import java.io.Serializable;

public class Reading implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String paddedData;
	private int readingEpoch;
	private long readingNumber;

	public Reading() {
	}

	/**
	 * The int reading number widens into the long field, so any int value fits.
	 */
	public Reading(int readingNumber, int readingEpoch, String code, String paddedData) {
		this.readingNumber = readingNumber;
		this.readingEpoch = readingEpoch;
		this.code = code;
		this.paddedData = paddedData;
	}

	public int getReadingEpoch() {
		return readingEpoch;
	}

	public long getReadingNumber() {
		return readingNumber;
	}

	/** The reading's data (the packed data padded to the card's well map). */
	public String getValue() {
		return paddedData;
	}
}
