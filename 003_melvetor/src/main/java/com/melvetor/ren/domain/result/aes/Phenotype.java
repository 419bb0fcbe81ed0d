package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import java.io.Serializable;

public class Phenotype implements Serializable {

	private static final long serialVersionUID = 1L;

	private DrugResistance drugResistance;
	private String organismMnemo;
	private RenAesPhenotypeCategory type;

	public void setDrugResistance(DrugResistance drugResistance) {
		this.drugResistance = drugResistance;
	}

	public void setOrganismMnemo(String organismMnemo) {
		this.organismMnemo = organismMnemo;
	}

	public void setType(RenAesPhenotypeCategory type) {
		this.type = type;
	}
}
