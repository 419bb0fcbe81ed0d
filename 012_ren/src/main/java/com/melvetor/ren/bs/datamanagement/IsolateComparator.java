/*
 * Orders isolates by ascending id using Long comparison; an isolate whose id is null cannot be
 * compared.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Comparator;

/**
 * Keep isolates sorted in ascending order
 */
public class IsolateComparator implements Comparator<Isolate>{
	@Override
	public int compare(Isolate iso1, Isolate iso2) {
		Long iso1Long = iso1.getId();
		Long iso2Long = iso2.getId();
		return iso1Long.compareTo(iso2Long);
	}
}
