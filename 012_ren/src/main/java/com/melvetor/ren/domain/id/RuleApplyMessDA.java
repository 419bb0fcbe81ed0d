package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.id.RuleApplyMess;

import java.util.List;

/**
 * Lists RuleApplyMess rows belonging to one know base.
 */
public interface RuleApplyMessDA
		extends
		GenericDA<RuleApplyMess, Long> {

	/**
	 * Returns all the RuleApplyMess data for
	 * a specific KnowBase id
	 */
	public List<RuleApplyMess> getByKnowBaseId(
			int knowBaseId);

}
