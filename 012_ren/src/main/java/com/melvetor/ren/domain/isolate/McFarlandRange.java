package com.melvetor.ren.domain.isolate;

import java.io.Serializable;

public class McFarlandRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private float maxValue;
	private float minValue;
	private String productClass;

	public McFarlandRange() {
	}

	public McFarlandRange(String arg0, float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}
}
