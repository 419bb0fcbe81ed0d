package com.melvetor.ren.domain.ast.sort;

import com.melvetor.ren.domain.configuration.DrugList;
import java.io.Serializable;

public class AntibioticSortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private DrugList drugList;
	private String name;

	public DrugList getDrugList() {
		return drugList;
	}

	public void setDrugList(DrugList drugList) {
		this.drugList = drugList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
