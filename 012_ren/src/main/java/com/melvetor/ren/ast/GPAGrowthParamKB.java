/*
 * Growth parameter record: an id, a description and a list of GPAInterpAlgo ranges returned live,
 * so adding to it changes this record.
 */
package com.melvetor.ren.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GPAGrowthParamKB implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private int growthParamKBId;
	private List<GPAInterpAlgo> paramRanges = new ArrayList<>();

	public String getDescription() {
		return description;
	}

	public int getGrowthParamKBId() {
		return growthParamKBId;
	}

	/** @return the MIC ranges of the growth parameters */
	public List<GPAInterpAlgo> getParamRanges() {
		return paramRanges;
	}
}
