package com.melvetor.ren.domain.result.aes;

import com.melvetor.ren.domain.ast.DrugFamily;
import java.io.Serializable;

public class DrugResistance implements Serializable {

	private static final long serialVersionUID = 1L;

	private DrugFamily drugFamily;
	private ResistanceMechanism resistanceMechanism;

	public void setDrugFamily(DrugFamily drugFamily) {
		this.drugFamily = drugFamily;
	}

	public void setResistanceMechanism(ResistanceMechanism resistanceMechanism) {
		this.resistanceMechanism = resistanceMechanism;
	}
}
