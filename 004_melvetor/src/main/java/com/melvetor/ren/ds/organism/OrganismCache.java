/*
 * Narrows each cached value to one of its two organism arrays. Both getters read getValue(args)
 * and return an empty OrganismInfo array when it is null. They throw IllegalArgumentException,
 * naming the class, for any value that is not an OrganismInfoLists.
 */
package com.melvetor.ren.ds.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.ds.isolate.DefaultCache;
import com.melvetor.ren.listener.DataSource;

/**
 * Cache for storing list of organisms.
 */
public class OrganismCache extends DefaultCache {

	public OrganismCache(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Get all organisms list including Common organism.
	 */
	public Object getAllOrganismList(Object[] args) {
		// Empty default used when getValue finds nothing. Example: a value holding common [A] and
		// all [A, B] gives [A, B] here and [A] from getCommonOrganismList.
		Object list = new OrganismInfo[0];
		Object tempValue = getValue(args);
		if (tempValue != null) {
			if (tempValue instanceof OrganismInfoLists) {
				list = ((OrganismInfoLists) tempValue).getAllOrganisms();				
			} else {
				throw new IllegalArgumentException(
						"Illegal object class type in organism cache, class=" + tempValue.getClass());
			}
		}
		return list;
	}
	
	/**
	 * Get Common organisms.
	 */	
	public Object getCommonOrganismList(Object[] args) {
		Object list = new OrganismInfo[0];
		Object tempValue = getValue(args);
		if (tempValue != null) {
			if (tempValue instanceof OrganismInfoLists) {
				list = ((OrganismInfoLists) tempValue).getCommonOrganisms();
			} else {
				throw new IllegalArgumentException(
						"Illegal object class type in organism cache, class=" + tempValue.getClass());
			}
		}
		return list;
	}
}
