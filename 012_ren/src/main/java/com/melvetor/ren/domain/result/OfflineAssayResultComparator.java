/*
 * Sorts offline test results by their order field, ascending.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders offline test results by the order of their test on the card.
 */
public class OfflineAssayResultComparator implements Comparator<OfflineAssayResult>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(OfflineAssayResult result1, OfflineAssayResult result2) {
		// Integer.compare cannot overflow the way subtraction can; equal orders give 0, so a
		// stable sort such as List.sort keeps their input order. A null element throws
		// NullPointerException.
		return Integer.compare(result1.getOrder(), result2.getOrder());
	}
}
