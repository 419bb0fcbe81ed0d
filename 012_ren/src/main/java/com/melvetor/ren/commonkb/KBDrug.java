/*
 * Drug entry of the common knowledge base: its id, integer key, mnemonic, names, sort index and
 * type, linked to two KBDrugFamily objects, its family and its group.
 */
package com.melvetor.ren.commonkb;

import java.io.Serializable;

public class KBDrug implements Serializable {

	private static final long serialVersionUID = 1L;

	private KBDrugFamily drugFamily;
	/**
	 * The group uses the same KBDrugFamily type as the family, so a group is the same kind of
	 * node.
	 */
	private KBDrugFamily drugGroup;
	private long id;
	private int key;
	private String mnemo;
	private String name;
	private String shortName;
	private int sortIndex;
	private String type;

	public KBDrugFamily getDrugFamily() {
		return drugFamily;
	}

	public KBDrugFamily getDrugGroup() {
		return drugGroup;
	}

	public long getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public String getMnemo() {
		return mnemo;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name is the only field with a setter; the others can only be read through this class.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public String getType() {
		return type;
	}
}
