package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.IDParamIt;

import java.util.List;

/**
 * Lists IDParamIt rows belonging to one know base.
 */
public interface IDParamITDA
		extends
		GenericDA<IDParamIt, Long> {

	/**
	 * Returns the IDParamIt data for a specific KnowBase id
	 */
	public List<IDParamIt> getByKnowBaseId(
			int knowBaseId);

}
