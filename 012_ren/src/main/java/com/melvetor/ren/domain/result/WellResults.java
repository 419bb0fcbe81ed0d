/*
 * Gathers the well results of one card in one shared map; addResult, removeAllResults and
 * getNumResults all work on it, and iteration walks its values.
 */
package com.melvetor.ren.domain.result;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The well results of an ID card by well number; iterated in well number order.
 */
public class WellResults implements Iterable<WellResult>, Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * The TreeMap keeps its short keys in numeric order, so results added for wells 5, 1, 3
	 * iterate as 1, 3, 5, and getNumResults counts distinct wells.
	 */
	private Map<Short, WellResult> results = new TreeMap<>();

	/** Sets the result of a well; a later result for the same well replaces the earlier one. */
	public void addResult(short wellNumber, WellResult result) {
		results.put(wellNumber, result);
	}

	public void removeAllResults() {
		results.clear();
	}

	public int getNumResults() {
		return results.size();
	}

	@Override
	public Iterator<WellResult> iterator() {
		return results.values().iterator();
	}
}
