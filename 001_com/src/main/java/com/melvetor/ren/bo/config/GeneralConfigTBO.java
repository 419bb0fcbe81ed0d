/*
 * Holds a map from phenotype to its yes/no setting. The map is given whole at construction and
 * returned by the getter, and the superclass receives null.
 */
package com.melvetor.ren.bo.config;

import fr.melvetor.combo.phenotype.PhenotypeTBO;
import fr.melvetor.pepito.fwk.bo.DefaultTBO;

import java.util.Map;

/**
 * General configuration of the previous release, as stored in the object database: for each
 * phenotype, whether results showing it are to be reviewed.
 */
public class GeneralConfigTBO extends DefaultTBO {

	private static final long serialVersionUID = 4370719350873417390L;

	private Map<PhenotypeTBO, RenBooleanBO> phenotypeList;

	public GeneralConfigTBO(Map<PhenotypeTBO, RenBooleanBO> phenotypeList) {
		super(null);
		// The map is stored as given, not copied, so changes the caller makes to it show through
		// getPhenotypeList.
		this.phenotypeList = phenotypeList;
	}

	public Map<PhenotypeTBO, RenBooleanBO> getPhenotypeList() {
		return phenotypeList;
	}
}
