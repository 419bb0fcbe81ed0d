/*
 * Drug family keyed by an int, collecting the drugs and groups added to it.
 */
package com.melvetor.ren.domain.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A drug family of the knowledge base, with the drugs and drug groups found in it.
 */
public class DrugFamily implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int key;
	private String name;
	private List<RenDrug> drugs = new ArrayList<>();
	private List<DrugGroup> groups = new ArrayList<>();

	public DrugFamily() {
	}

	public DrugFamily(int key, String name) {
		this.key = key;
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	/**
	 * Appends without checks, so a drug added twice appears twice. The drug's own family reference
	 * is not set here.
	 */
	public void addDrug(RenDrug drug) {
		drugs.add(drug);
	}

	public void addGroup(DrugGroup group) {
		groups.add(group);
	}
}
