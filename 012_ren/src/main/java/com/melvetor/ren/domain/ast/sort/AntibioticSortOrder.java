/*
 * Named order of drug names, kept as a list so that each name's position gives its rank.
 */
package com.melvetor.ren.domain.ast.sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order a user gave to the drugs of an AST card (by name), for reports.
 */
public class AntibioticSortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> drugList = new ArrayList<>();
	private String name;

	public List<String> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<String> drugList) {
		// Stores the given list object itself, so later changes the caller makes to that list show
		// in this order.
		this.drugList = drugList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
