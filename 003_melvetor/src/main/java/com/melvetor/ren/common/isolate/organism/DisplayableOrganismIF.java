package com.melvetor.ren.common.isolate.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.hibernate.Id;

/**
 * An organism as a pick list shows it: its names, its handle, and the probability an
 * identification gave it. Organisms are ordered as {@link DisplayableOrganismComparator} orders
 * them.
 */
public interface DisplayableOrganismIF extends Comparable<DisplayableOrganismIF> {

	/**
	 * @return the organism shown, null for the blank entry of a list
	 */
	OrganismInfo getOrganismInfo();

	/**
	 * @return the handle of the organism, null for the blank entry
	 */
	Id getOrganismHandle();

	/**
	 * @return the full name of the organism ("" for the blank entry)
	 */
	String getFullName();

	/**
	 * @return the name of the entry (the full name unless another was set)
	 */
	String getName();

	/**
	 * @param name the name the entry shows instead of the full name
	 */
	void setName(String name);

	/**
	 * @return the text of the entry in the list (the name, with the probability when an
	 *         identification gave one)
	 */
	String getDisplayName();

	/**
	 * @return the text of the entry once selected (the name alone)
	 */
	String getSelectedDisplayName();

	/**
	 * @return the normalized percent probability of the identification, 0 when none
	 */
	int getNormalizedPercentProbability();
}
