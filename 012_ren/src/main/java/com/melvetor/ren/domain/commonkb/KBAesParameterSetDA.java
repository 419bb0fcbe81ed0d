/*
 * Declares access to parameter sets: a list ordered by name, and conversions between a set's name
 * and its key.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBAesParameterSet;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface KBAesParameterSetDA extends GenericDA<KBAesParameterSet, String> {
	public List<KBAesParameterSet> getOrderedParameterSets();
	
	public String getParameterSetKey(String name);
	
	public String getParameterSetName(String key);
}
