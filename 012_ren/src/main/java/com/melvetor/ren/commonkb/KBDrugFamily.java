/*
 * Drug family node of the common knowledge base, holding its drugs, its groups (child families of
 * the same type) and a link to its root family, along with an id, key, name and sort index.
 */
package com.melvetor.ren.commonkb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KBDrugFamily implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty rather than null, so callers can iterate them without a check, and
	 * the getters hand out the live lists.
	 */
	private List<KBDrug> drugs = new ArrayList<>();
	private List<KBDrugFamily> groups = new ArrayList<>();
	private long id;
	private int key;
	private String name;
	private KBDrugFamily internalRootFamily;
	private int sortIndex;

	public List<KBDrug> getDrugs() {
		return drugs;
	}

	public List<KBDrugFamily> getGroups() {
		return groups;
	}

	public long getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the internalRootFamily field, which is null when it was never set.
	 */
	public KBDrugFamily getRootFamily() {
		return internalRootFamily;
	}

	public int getSortIndex() {
		return sortIndex;
	}
}
