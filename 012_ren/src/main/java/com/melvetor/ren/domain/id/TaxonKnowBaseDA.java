package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.TaxaKnowBase;

import java.util.List;

public interface TaxonKnowBaseDA extends GenericDA<TaxaKnowBase, Long> {

	List<TaxaKnowBase> getByKnowBaseId(int knowBaseId);
	
	/**
	 * Expects at most one row per taxonKnowId.
	 */
	TaxaKnowBase getByTaxonKnowId(int taxonKnowId);
	
	/**
	 * Each matching knowledge base appears once, ordered by taxonKnowId.
	 */
	List<TaxaKnowBase> getByPartKnowId(int partKnowId);
        
        /* Generate unique custom algorithm id for new SRF added taxaknowbase into database */
        int getNextSRFTaxonKnowBaseID();
}
