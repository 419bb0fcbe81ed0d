/*
 * Wraps an optional organism and a probability fixed at construction, plus a name that can be
 * replaced. The display texts derive from that name. Natural ordering delegates to the shared
 * comparator, so sorting a list and using the comparator give the same order.
 */
package com.melvetor.ren.common.isolate.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.hibernate.Id;

import java.io.Serializable;

/**
 * An organism of a pick list. Built on no organism (null), it is the blank entry of a list.
 */
public class DisplayableOrganismInfo implements DisplayableOrganismIF, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One stateless comparator serves every instance.
	 */
	private static final DisplayableOrganismComparator COMPARATOR = new DisplayableOrganismComparator();

	private final OrganismInfo organismInfo;

	private final int normalizedPercentProbability;

	/**
	 * Null means the full name is used; setName(null) restores that.
	 */
	private String name;

	/**
	 * @param organismInfo the organism, null for the blank entry
	 */
	public DisplayableOrganismInfo(OrganismInfo organismInfo) {
		this(organismInfo, 0);
	}

	/**
	 * @param organismInfo the organism, null for the blank entry
	 * @param normalizedPercentProbability the probability an identification gave it (0 for none)
	 */
	public DisplayableOrganismInfo(OrganismInfo organismInfo, int normalizedPercentProbability) {
		this.organismInfo = organismInfo;
		this.normalizedPercentProbability = normalizedPercentProbability;
	}

	@Override
	public OrganismInfo getOrganismInfo() {
		return organismInfo;
	}

	@Override
	public Id getOrganismHandle() {
		return organismInfo == null ? null : organismInfo.getOrganismHandle();
	}

	@Override
	public String getFullName() {
		// Returns "" instead of null, so callers and the comparator's name step never get null
		// from this class.
		if (organismInfo == null || organismInfo.getOrganismName() == null) {
			return "";
		}
		return organismInfo.getOrganismName();
	}

	@Override
	public String getName() {
		return name == null ? getFullName() : name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		if (normalizedPercentProbability > 0) {
			// A probability of 95 turns a name into "name (95%)"; a probability of 0 or less shows
			// the name alone.
			return getName() + " (" + normalizedPercentProbability + "%)";
		}
		return getName();
	}

	@Override
	public String getSelectedDisplayName() {
		return getName();
	}

	@Override
	public int getNormalizedPercentProbability() {
		return normalizedPercentProbability;
	}

	@Override
	public int compareTo(DisplayableOrganismIF other) {
		return COMPARATOR.compare(this, other);
	}

	@Override
	public String toString() {
		// Components that render entries through toString show the probability text.
		return getDisplayName();
	}
}
