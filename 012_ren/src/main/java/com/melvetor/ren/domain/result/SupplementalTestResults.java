/*
 * Maps the supplemental test codes proposed for one organism to their integer percent
 * probabilities.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The supplemental tests the ID analysis proposes for one organism: test code to percent
 * probability.
 */
public class SupplementalTestResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Map<String,Integer> results = new HashMap<>();

	public Map<String,Integer> getResults() {
		return results;
	}

	/**
	 * A code already present has its value replaced, not added to; the int is boxed on insertion.
	 */
	public void put(String testCode, int percentProbability) {
		results.put(testCode, percentProbability);
	}
}
