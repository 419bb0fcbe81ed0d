/*
 * A serializable bean for one phenotype, filled through setters, holding the drug resistance, the
 * organism mnemo and the category type. PhenotypeSummaryBuilder keys on the resistance's family
 * and mechanism and on the type but ignores organismMnemo. As a result, phenotypes that differ
 * only by organism merge into one summary line.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import java.io.Serializable;

/**
 * A phenotype of an organism: a drug resistance (mechanism against a drug family) and its
 * category. Phenotypes are unique by organism and drug resistance.
 */
public class Phenotype implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The identifier has no accessor here.
	 */
	private long id;
	private DrugResistance drugResistance;
	private String organismMnemo;
	/**
	 * The category, whose code is the last part of the summary key.
	 */
	private RenAesPhenotypeCategory type;

	/**
	 * The name of a phenotype is the name of its resistance mechanism; null without one.
	 */
	public String getName() {
		if (drugResistance == null || drugResistance.getResistanceMechanism() == null) {
			return null;
		}
		return drugResistance.getResistanceMechanism().getName();
	}

	public DrugResistance getDrugResistance() {
		return drugResistance;
	}

	public void setDrugResistance(DrugResistance drugResistance) {
		this.drugResistance = drugResistance;
	}

	public String getOrganismMnemo() {
		return organismMnemo;
	}

	public void setOrganismMnemo(String organismMnemo) {
		this.organismMnemo = organismMnemo;
	}

	public RenAesPhenotypeCategory getType() {
		return type;
	}

	public void setType(RenAesPhenotypeCategory type) {
		this.type = type;
	}
}
