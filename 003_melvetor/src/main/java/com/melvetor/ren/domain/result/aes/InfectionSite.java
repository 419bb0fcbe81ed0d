/*
 * A serializable site value whose equality and hash use only its int key and name, never its id.
 * Because setName changes both, a site must not be renamed while it is a key in a map.
 */
package com.melvetor.ren.domain.result.aes;

import java.io.Serializable;

/**
 * An infection site of the expert system's parameter set. Sites are keys of the per-site maps of
 * the drug results, so two sites with the same key and name are equal.
 */
public class InfectionSite implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Named query finding a site by its key and name (parameters "key" and "name"). */
	public static final String FIND_INFECTION_SITE = "InfectionSite.findInfectionSite";

	private long id;
	private int key;
	private String name;

	public InfectionSite() {
	}

	public InfectionSite(int key, String name) {
		this.key = key;
		this.name = name;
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InfectionSite)) {
			return false;
		}
		InfectionSite other = (InfectionSite) obj;
		// Null names compare equal to each other. For example, (3, null) equals (3, null) but not
		// (3, "x").
		return key == other.getKey() && (name == null ? other.getName() == null : name.equals(other.getName()));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal sites hash alike. A null name adds 0,
		// leaving 31 times the key.
		return 31 * key + (name == null ? 0 : name.hashCode());
	}
}
