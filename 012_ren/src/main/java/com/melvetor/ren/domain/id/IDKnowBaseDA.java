package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.IDKnowBases;

/**
 * Single-row lookup of IDKnowBases by its knowBaseId property.
 */
public interface IDKnowBaseDA
		extends
		GenericDA<IDKnowBases, Long> {

	/**
	 * Returns the IDKnowBases data for a specific KnowBase id
	 */
	public IDKnowBases getByKnowBaseId(
			int knowBaseId);

}
