package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IDAnalysisResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,Integer> contraTestList = new HashMap<>();
	private ArrayList<String> orgMessages;
	private String pctProbability;
	private Float probability;
	private TaxonResult resultTaxon;
	private Map<String,SupplementalTestResults> supplementalTestList = new HashMap<>();

	public Map<String,Integer> getContraTestList() {
		return contraTestList;
	}

	public ArrayList<String> getOrgMessages() {
		return orgMessages;
	}

	public void setOrgMessages(ArrayList<String> orgMessages) {
		this.orgMessages = orgMessages;
	}

	public String getPctProbability() {
		return pctProbability;
	}

	public void setPctProbability(String pctProbability) {
		this.pctProbability = pctProbability;
	}

	public Float getProbability() {
		return probability;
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
}
