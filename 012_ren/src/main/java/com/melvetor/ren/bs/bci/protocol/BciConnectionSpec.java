/*
 * Value object that keys BCI connections by link name; equals and hashCode both use only linkName,
 * so specs work as hash map keys.
 */
package com.melvetor.ren.bs.bci.protocol;

import java.io.Serializable;

/**
 * What a BCI connection is asked for: the name of its link. Two specs for the same link are
 * equal, so a connection cached for a link is found again by a new spec of that link.
 */
public class BciConnectionSpec implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String linkName;

	/**
	 * @param linkName the name of the BCI link
	 */
	public BciConnectionSpec(String linkName) {
		this.linkName = linkName;
	}

	/**
	 * @return the name of the BCI link
	 */
	public String getLinkName() {
		return linkName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BciConnectionSpec)) {
			return false;
		}
		String other = ((BciConnectionSpec) obj).linkName;
		// Null-safe: two specs with null names are equal; because of instanceof, a subclass
		// instance with the same name also counts as equal.
		return linkName == null ? other == null : linkName.equals(other);
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, which stays consistent with equals.
		return linkName == null ? 0 : linkName.hashCode();
	}

	@Override
	public String toString() {
		return "BciConnectionSpec[" + linkName + "]";
	}
}
