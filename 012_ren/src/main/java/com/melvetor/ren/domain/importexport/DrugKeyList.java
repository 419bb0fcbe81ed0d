/*
 * Wraps a list of drug keys so it can serve as a map value in ASTConfiguration; the setter stores
 * the given list itself.
 */
package com.melvetor.ren.domain.importexport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugKeyList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Long> drugKeys = new ArrayList<>();

	public void setDrugKeys(List<Long> drugKeys) {
		this.drugKeys = drugKeys;
	}
}
