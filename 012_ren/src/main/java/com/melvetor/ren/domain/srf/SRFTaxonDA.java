package com.melvetor.ren.domain.srf;

import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.List;

public interface SRFTaxonDA extends GenericDA<RenSRFTaxon, Long> {


	/**
	 * @return the distinct card definitions referenced by SRF taxons
	 */
	List<RenIDCardDefinition> getAllCardDefinitionsLinkedToTaxons();

	/**
	 * Exact, case-sensitive match on organism code, unlike isSRFTaxonExistForCode; null when none.
	 */
	RenSRFTaxon getSRFTaxonByCode(String code);

	/**
	 * get SRF Taxon by link to a KB Taxon
	 * @param kbOrganism
	 * @return
	 */
	RenSRFTaxon getSRFTaxonByKBOrganism(KBOrganism kbOrganism);
	
	/**
	 * Case-insensitive check whether an SRF taxon exists with the given organism code.
	 * @param searchText
	 * @return
	 */
	boolean isSRFTaxonExistForCode(String searchText);  
	
}
