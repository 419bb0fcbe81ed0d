package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.PartKnowBase;

import java.util.List;

/**
 * Lists PartKnowBase rows belonging to one know base.
 */
public interface PartKnowBaseDA
		extends
		GenericDA<PartKnowBase, Long> {

	/**
	 * Returns all the PartKnowBase data for a specific KnowBase id
	 */
	public List<PartKnowBase> getByKnowBaseId(
			int knowBaseId);

}
