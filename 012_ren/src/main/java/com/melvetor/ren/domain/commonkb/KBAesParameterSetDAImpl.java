/*
 * Reads parameter sets and maps between their names and keys. Name-to-key lookups go through a map
 * filled from all sets on first use, while key-to-name lookups load the set by id each time.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBAesParameterSet;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;

public class KBAesParameterSetDAImpl extends GenericDAImpl<KBAesParameterSet, String> implements KBAesParameterSetDA {

	/**
	 * Name-to-key cache, null until getParameterSetKey first runs; with duplicate names the last
	 * set read wins.
	 */
	Map<String, String> mapKeys=null;

	@Override
	public KBAesParameterSet getById(String key) {
		return super.getById(key);
	}
	
	@SuppressWarnings("unchecked")
	public List<KBAesParameterSet> getOrderedParameterSets() {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				KBAesParameterSet.class);
		criteria.addOrder(Order.asc("name"));
		return criteria.list();
	}
	
	public String getParameterSetKey(String name) {
		if (mapKeys==null){
		List<KBAesParameterSet> all = super.getAll();
		mapKeys= new HashMap<String, String>();
		for (KBAesParameterSet aps : all) {
			mapKeys.put(aps.getName(), aps.getKey());
		}
		}
		return mapKeys.get(name);
	}

	@Override
	public String getParameterSetName(String key) {
		KBAesParameterSet set = getById(key);
		// An unknown key gives null rather than an exception.
		return set == null ? null : set.getName();
	}
}
