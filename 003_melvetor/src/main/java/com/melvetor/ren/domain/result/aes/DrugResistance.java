/*
 * A serializable bean linking one drug family to one resistance mechanism. Phenotype takes its
 * name from the mechanism, and PhenotypeSummaryBuilder uses both keys in its summary key.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.domain.ast.DrugFamily;
import java.io.Serializable;

/**
 * A resistance mechanism against a drug family.
 */
public class DrugResistance implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The identifier has no accessor in this class.
	 */
	private long id;
	private DrugFamily drugFamily;
	private ResistanceMechanism resistanceMechanism;

	public DrugFamily getDrugFamily() {
		return drugFamily;
	}

	public void setDrugFamily(DrugFamily drugFamily) {
		this.drugFamily = drugFamily;
	}

	public ResistanceMechanism getResistanceMechanism() {
		return resistanceMechanism;
	}

	public void setResistanceMechanism(ResistanceMechanism resistanceMechanism) {
		this.resistanceMechanism = resistanceMechanism;
	}
}
