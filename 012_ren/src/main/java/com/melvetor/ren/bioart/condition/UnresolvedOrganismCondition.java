package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.common.value.organism.TaxonInfo;

import java.util.List;

/**
 * <p>
 * Title: UnresolvedOrganismCondition
 * </p>
 * <p>
 * Description: Special condition for determining if an organism condition is in an organism list without using
 * hierarchal mapping
 */
public class UnresolvedOrganismCondition extends AbstractOrganismCondition {

	/**
	 * Constructor
	 */
	public UnresolvedOrganismCondition() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param orgs
	 */
	public UnresolvedOrganismCondition(final List<TaxonInfo> orgs) {
		this(orgs, 0);
	}

	/**
	 * Constructor
	 *
	 * @param orgs
	 * @param id
	 */
	public UnresolvedOrganismCondition(final List<TaxonInfo> orgs, final long id) {
		super(orgs, id);
	}

	/**
	 * Returns the taxon itself, without hierarchical mapping.
	 */
	@Override
	protected TaxonInfo retrieveTaxonChildren(final TaxonInfo taxon) {
		// No child taxa are added, so the organism list is compared as given instead of being
		// expanded through the taxon hierarchy.
		return taxon;
	}
}
