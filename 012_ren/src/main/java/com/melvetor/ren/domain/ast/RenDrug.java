/*
 * Drug with an int key, names and a type, pointing to its family and group; every field is
 * settable.
 */
package com.melvetor.ren.domain.ast;

import java.io.Serializable;

public class RenDrug implements Serializable {

	private static final long serialVersionUID = 1L;

	private DrugFamily drugFamily;
	private DrugGroup drugGroup;
	private int key;
	private String longName;
	private String mnemo;
	private String type;

	public DrugFamily getDrugFamily() {
		return drugFamily;
	}

	public void setDrugFamily(DrugFamily drugFamily) {
		// Sets only this side, so DrugFamily.addDrug must also be called for the family to list
		// the drug.
		this.drugFamily = drugFamily;
	}

	public DrugGroup getDrugGroup() {
		return drugGroup;
	}

	public void setDrugGroup(DrugGroup drugGroup) {
		this.drugGroup = drugGroup;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getMnemo() {
		return mnemo;
	}

	public void setMnemo(String mnemo) {
		this.mnemo = mnemo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
