package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.ReferAndStat;

import java.util.List;

/**
 * Lists ReferAndStat rows selected by a know base id value.
 */
public interface ReferAndStatDA
		extends
		GenericDA<ReferAndStat, Long> {

	/**
	 * Returns the ReferAndStat data for a specific KnowBase id
	 */
	public List<ReferAndStat> getByKnowBaseId(
			int knowBaseId);

}
