/*
 * Breaks ties one step at a time, moving to the next key only when the previous one gives 0.
 */
package com.melvetor.ren.common.isolate.organism;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The order of the organisms of a pick list: the most probable first (identification results),
 * then by name (without case), then by organism code. The blank entry (no organism) comes first.
 */
public class DisplayableOrganismComparator implements Comparator<DisplayableOrganismIF>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(DisplayableOrganismIF o1, DisplayableOrganismIF o2) {
		boolean blank1 = o1.getOrganismInfo() == null;
		boolean blank2 = o2.getOrganismInfo() == null;
		if (blank1 || blank2) {
			// Two blank entries compare equal; a blank entry always sorts before a real one.
			return blank1 == blank2 ? 0 : blank1 ? -1 : 1;
		}
		// The arguments are swapped for descending order: 90 against 60 gives Integer.compare(60,
		// 90) = -1, so 90 comes first.
		int result = Integer.compare(o2.getNormalizedPercentProbability(), o1.getNormalizedPercentProbability());
		if (result == 0) {
			result = String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
		}
		if (result == 0) {
			result = compareNullFirst(o1.getOrganismInfo().getOrgCode(), o2.getOrganismInfo().getOrgCode());
		}
		return result;
	}

	private static int compareNullFirst(String s1, String s2) {
		if (s1 == null || s2 == null) {
			// A null code sorts before any code, and two nulls are equal.
			return s1 == s2 ? 0 : s1 == null ? -1 : 1;
		}
		return s1.compareTo(s2);
	}
}
