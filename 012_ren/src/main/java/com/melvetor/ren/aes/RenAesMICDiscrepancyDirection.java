/*
 * Maps a signed dilution count to one of three direction constants, with NONE for no discrepancy.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Side of the expected MIC range a MIC falls on.
 */
public final class RenAesMICDiscrepancyDirection extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesMICDiscrepancyDirection ABOVE = new RenAesMICDiscrepancyDirection("ABOVE");
	public static final RenAesMICDiscrepancyDirection BELOW = new RenAesMICDiscrepancyDirection("BELOW");
	public static final RenAesMICDiscrepancyDirection NONE = new RenAesMICDiscrepancyDirection("NONE");

	private RenAesMICDiscrepancyDirection(String code) {
		super(code);
	}

	/**
	 * @param nbOfDilutions signed number of dilutions between the MIC and the expected range
	 * @return ABOVE for a positive number, BELOW for a negative one, NONE for zero
	 */
	public static RenAesMICDiscrepancyDirection fromNbOfDilutions(int nbOfDilutions) {
		// Only the sign counts: 3 and 1 both give ABOVE, -2 gives BELOW, and 0 gives NONE.
		if (nbOfDilutions > 0) {
			return ABOVE;
		} else if (nbOfDilutions < 0) {
			return BELOW;
		}
		return NONE;
	}
}
