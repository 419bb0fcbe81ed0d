/*
 * Lists the card statuses in life-cycle order, each with a stored code equal to its name, and maps
 * a stored code back to its constant.
 */
package com.melvetor.ren.common;

/**
 * Life cycle of a card (assay) on an instrument. The constants are declared in the order a card
 * goes through them: a status before LOADED means the card was not loaded yet.
 */
public enum CardStatusEnum {

	/** The card barcode was read (card info received). */
	SCANNED("SCANNED"),
	/** The card was loaded in the instrument. */
	LOADED("LOADED"),
	/** An eject was asked for and is not confirmed yet. */
	EJECT_PENDING("EJECT_PENDING"),
	/** The card left the instrument at the end of its reading. */
	EJECTED("EJECTED"),
	/** The card was ended before its reading was complete. */
	TERMINATED("TERMINATED"),
	/** The card was refused by the instrument or the application. */
	REJECTED("REJECTED");

	private final String code;

	private CardStatusEnum(String code) {
		this.code = code;
	}

	/**
	 * @return the code stored for this status
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code a status code
	 * @return the status with this code, or null when there is none
	 */
	public static CardStatusEnum getEnum(String code) {
		// A linear scan over the constants. A null or unknown code matches none, so the result is
		// null rather than the exception valueOf would throw.
		for (CardStatusEnum value : values()) {
			if (value.code.equals(code)) {
				return value;
			}
		}
		return null;
	}
}
