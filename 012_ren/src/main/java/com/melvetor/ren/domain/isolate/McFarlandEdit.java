/*
 * Pairs an entered McFarland value with the McFarland range of a card and answers two separate
 * questions: whether the number itself is acceptable and whether the range holds it. Display text
 * comes from a new McFarlandFormatter on each call.
 */
package com.melvetor.ren.domain.isolate;

import java.io.Serializable;

/**
 * A McFarland value as entered for an isolate, checked against the range of its card.
 */
public class McFarlandEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Float mcFarland;
	private McFarlandRange mcFarlandRange;

	/**
	 * Leaves both fields null, so isOutOfRange answers false and isValid answers true.
	 */
	public McFarlandEdit() {
	}

	public McFarlandEdit(Float mcFarland, McFarlandRange mcFarlandRange) {
		this.mcFarland = mcFarland;
		this.mcFarlandRange = mcFarlandRange;
	}

	public Float getMcFarland() {
		return mcFarland;
	}

	/**
	 * @return true when a value is given and the card's range does not hold it
	 */
	public boolean isOutOfRange() {
		// A missing value or range gives false, so neither is ever reported out of range; the
		// comparison itself is McFarlandRange.isInRange.
		return mcFarland != null && mcFarlandRange != null && !mcFarlandRange.isInRange(mcFarland);
	}

	/**
	 * @return true unless the value is a negative or not a finite number (no value is valid)
	 */
	public boolean isValid() {
		// Example: 1.5 and 0 are valid, while -0.5 and NaN are not; -0.0f also passes, since it
		// compares equal to 0f.
		return mcFarland == null || (!mcFarland.isNaN() && !mcFarland.isInfinite() && mcFarland.floatValue() >= 0f);
	}

	/** @return the value formatted for display, "" without a value */
	public String getFormatValue() {
		return new McFarlandFormatter().format(mcFarland);
	}

	/** @return the lower end of the card's range formatted for display, "" without a range */
	public String getMinValueFormatted() {
		return mcFarlandRange == null ? "" : new McFarlandFormatter().format(mcFarlandRange.getMinValue());
	}

	/** @return the upper end of the card's range formatted for display, "" without a range */
	public String getMaxValueFormatted() {
		return mcFarlandRange == null ? "" : new McFarlandFormatter().format(mcFarlandRange.getMaxValue());
	}
}
