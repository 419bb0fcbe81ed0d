/*
 * Describes one organism the ID analysis proposed: its taxon, a percent probability kept as text
 * with a parsed view, organism messages, and maps of contraindicating and supplemental tests. The
 * collections start empty but their setters replace them with any reference, and the getters
 * return them live.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An organism the ID analysis proposed for a card, with its probability, messages, and the
 * supplemental and contraindicating tests.
 */
public class IDAnalysisResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Test code to an integer value; a HashMap, so iteration order is not the insertion order.
	 */
	private Map<String,Integer> contraTestList = new HashMap<>();
	private List<String> orgMessages = new ArrayList<>();
	private String pctProbability;
	private TaxonResult resultTaxon;
	/**
	 * Test code to that test's supplemental results for this organism; also a HashMap with no
	 * fixed order.
	 */
	private Map<String,SupplementalTestResults> supplementalTestList = new HashMap<>();

	public Map<String,Integer> getContraTestList() {
		return contraTestList;
	}

	public void setContraTestList(Map<String,Integer> contraTestList) {
		this.contraTestList = contraTestList;
	}

	public List<String> getOrgMessages() {
		return orgMessages;
	}

	public void setOrgMessages(List<String> orgMessages) {
		this.orgMessages = orgMessages;
	}

	public String getPctProbability() {
		return pctProbability;
	}

	public void setPctProbability(String pctProbability) {
		this.pctProbability = pctProbability;
	}

	/**
	 * @return the percent probability as a number, null when it is empty or not a number
	 */
	public Float getProbability() {
		// For example, " 87.5 " gives 87.5, while "" and a blank string give null without
		// attempting a parse.
		if (pctProbability == null || pctProbability.trim().length() == 0) {
			return null;
		}
		try {
			// Float.valueOf also accepts "NaN", "Infinity" and exponent forms such as "1e2", so
			// those come back as numbers rather than null.
			return Float.valueOf(pctProbability.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public TaxonResult getResultTaxon() {
		return resultTaxon;
	}

	public void setResultTaxon(TaxonResult resultTaxon) {
		this.resultTaxon = resultTaxon;
	}

	public Map<String,SupplementalTestResults> getSupplementalTestList() {
		return supplementalTestList;
	}

	public void setSupplementalTestList(Map<String,SupplementalTestResults> supplementalTestList) {
		this.supplementalTestList = supplementalTestList;
	}
}
