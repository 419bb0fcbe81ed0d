package com.melvetor.ren.ast;

import java.io.Serializable;

public class GPAGrowthParamKB implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Object growthParamKBId;
	private Object paramRanges;

	public String getDescription() {
		return description;
	}

	public Object getGrowthParamKBId() {
		return growthParamKBId;
	}

	public Object getParamRanges() {
		return paramRanges;
	}
}
