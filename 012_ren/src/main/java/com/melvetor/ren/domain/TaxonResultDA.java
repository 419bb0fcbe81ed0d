/*
 * TaxonResult data access, adding a lookup of ids used on isolates and bulk deletions of orphan
 * taxon results and their slashline rows.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.result.TaxonResult;

import java.util.List;
import java.util.Set;

public interface TaxonResultDA extends GenericDA<TaxonResult, Long> {

	public List<String> getTaxonResultIdsPlusSlashlinesUsedOnIdIsolates();

	public int deleteOrphanTaxonResultSlashlines();

	public int deleteOrphanTaxonResults();

	public int deleteTaxonResultSlashlines(Set<TaxonResult> slashlineTaxon);

}
