/*
 * Static helpers over lists of cassettes. The private constructor stops the class from being
 * instantiated.
 */
package com.melvetor.ren.domain.cassette;

import java.util.Date;
import java.util.List;

/**
 * Helpers over cassettes.
 */
public final class CassetteUtil {

	private CassetteUtil() {
	}

	/**
	 * @return the cassette created last (a cassette without a creation date counts as the oldest;
	 *         between equal dates the one with the higher id), null for an empty list
	 */
	public static Cassette findMostRecentCassette(List<Cassette> cassettes) {
		Cassette mostRecent = null;
		// One linear pass over the list. On an exact tie of both date and id the earlier cassette
		// stays, because isMoreRecent requires strictly greater.
		for (Cassette cassette : cassettes) {
			if (mostRecent == null || isMoreRecent(cassette, mostRecent)) {
				mostRecent = cassette;
			}
		}
		return mostRecent;
	}

	private static boolean isMoreRecent(Cassette candidate, Cassette current) {
		Date candidateDate = candidate.getCreationDate();
		Date currentDate = current.getCreationDate();
		// For example, an undated candidate against a current cassette dated today returns false,
		// and a dated candidate against an undated current returns true. Two undated cassettes
		// fall back to the id, so ids 4 and 9 keep 9.
		if (candidateDate == null || currentDate == null) {
			if (candidateDate != currentDate) {
				return currentDate == null;
			}
			return candidate.getId() > current.getId();
		}
		int order = candidateDate.compareTo(currentDate);
		return order > 0 || (order == 0 && candidate.getId() > current.getId());
	}
}
