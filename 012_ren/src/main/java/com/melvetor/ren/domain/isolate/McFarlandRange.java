/*
 * Holds the McFarland bounds for one product class and tests a reading against them; either bound
 * may be null, which leaves that side open.
 */
package com.melvetor.ren.domain.isolate;

import java.io.Serializable;

/**
 * The McFarland values accepted for the cards of a product class.
 */
public class McFarlandRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Float maxValue;
	private Float minValue;
	private String productClass;

	public McFarlandRange() {
	}

	/**
	 * Mind the argument order: the minimum comes before the maximum.
	 */
	public McFarlandRange(String productClass, Float minValue, Float maxValue) {
		this.productClass = productClass;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Float maxValue) {
		this.maxValue = maxValue;
	}

	public Float getMinValue() {
		return minValue;
	}

	public void setMinValue(Float minValue) {
		this.minValue = minValue;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}

	/**
	 * @return true when the value lies within the range, both ends included (an end that is not
	 *         set does not limit it); false without a value
	 */
	public boolean isInRange(Float mcFarland) {
		if (mcFarland == null) {
			return false;
		}
		// Compares as primitive floats, so with min 0.5 and max 0.63 a reading of 0.63 passes and
		// 0.64 fails; a NaN reading fails every bound that is set.
		return (minValue == null || mcFarland.floatValue() >= minValue.floatValue())
				&& (maxValue == null || mcFarland.floatValue() <= maxValue.floatValue());
	}
}
