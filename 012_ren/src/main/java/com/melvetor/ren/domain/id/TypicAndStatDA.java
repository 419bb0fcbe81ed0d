/*
 * Declares the lookup of TypicAndStat rows through their linked TaxaKnowBase's taxonKnowId.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.TypicAndStat;

import java.util.List;

public interface TypicAndStatDA extends GenericDA<TypicAndStat, Long> {

	List<TypicAndStat> getByTaxonKnowId(int taxonKnowId);
	
}
