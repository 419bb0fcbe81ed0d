/*
 * Runs taxon-result queries and bulk deletes in the GenericDAImpl session, mostly through named
 * queries. Orphan cleanup runs in a fixed order: slashlines first, then taxon results. Each delete
 * returns the number of rows affected.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.result.TaxonResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;

public class TaxonResultDAImpl extends GenericDAImpl<TaxonResult, Long> implements TaxonResultDA {

	@Override
	public List<String> getTaxonResultIdsPlusSlashlinesUsedOnIdIsolates() {
		Query query = getSession().getNamedQuery("TaxonResult.getTaxonResultIdsPlusSlashlinesUsedOnIdIsolates");
		return query.list();
	}

	/**
	 * 
	 * @return  number of orphan taxon_result_slashlines  deleted
	 */
	@Override
	public int deleteOrphanTaxonResultSlashlines() {
		Query query = getSession().getNamedQuery("TaxonResult.deleteOrphanTaxonResultSlashlines");
		return query.executeUpdate();
	}

	/**
	 * call only after orphan taxon_result_slashlines have been deleted.
	 * 
	 * @return number of orphan taxon results deleted.
	 */
 	@Override
	public int deleteOrphanTaxonResults() {
		Query query = getSession().getNamedQuery("TaxonResult.deleteOrphanTaxonResults");
		return query.executeUpdate();
	}

 	/**
 	 * Deletes the taxon_result_slashline rows with the ids of the given taxon results.
 	 */
	@Override
	public int deleteTaxonResultSlashlines(Set<TaxonResult> slashlineTaxon) {
		List<Long> ids = getSlashlineTaxonIds(slashlineTaxon);
		// A native bulk delete works directly on the table, so TaxonResult objects already loaded
		// in the session are not changed by it.
		Query query  = getSession().createSQLQuery("delete from taxon_result_slashline where id in ( :list ) ");
		query.setParameterList("list", ids);
		return query.executeUpdate();
	}
	
	/**
	 * One id per TaxonResult in the set, in the set's iteration order.
	 */
	protected List<Long> getSlashlineTaxonIds(Set<TaxonResult> slashlineTaxon){
		List<Long> ids = new ArrayList<Long>();
		for(TaxonResult taxonResult : slashlineTaxon){
			ids.add(taxonResult.getId());
		}
		return ids;
	}

}
