/*
 * Records, for one imported entity type, the database id that each imported record's boid ended up
 * with, so later steps can fetch the stored object by boid. postImport fills the map from each
 * transfer object and its persisted value object. getLoadedObject then loads the voClass entity
 * with that id from the current Hibernate session.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.ndu.to.BoidTo;
import com.melvetor.ren.ndu.util.NduExtent;

import fr.melvetor.beanmapper.util.MethodReflectionUtil;

import java.util.HashMap;
import java.util.Map;

public class DomainNduExtent<T, BoidType> extends NduExtent {

	private Class<T> voClass;

	public DomainNduExtent(Class<T> voClass, String toClassName) {
		super(toClassName, false);
		this.voClass = voClass;
	}
	
	private Map<BoidType, Long> idMap = new HashMap<BoidType, Long>();
	
	@Override
	public void postImport(Object to, Object vo) {
		// The id is read by reflection before the cast, so a value object without an id field
		// fails here first.
		Long id = getId(vo);
		try {
			// The type argument is unchecked; only a transfer object that is not a BoidTo throws,
			// and the error is rethrown naming this extent.
			BoidTo<BoidType> boidTo = (BoidTo<BoidType>) to;
			BoidType boid = boidTo.getBoid();
			cacheId(boid, id);
		} catch (ClassCastException ex) {
			throw new RuntimeException("error caching voClass = "
					+ this, ex);
		} 	
	}
	
	@Override
	public String toString() {
		return super.toString() + "[voClass=" + voClass + "]";
	}

	public void cacheId(BoidType boid, Long id) {
		idMap.put(boid, id);
	}

	private MethodReflectionUtil mru = new MethodReflectionUtil();

	private Long getId(Object vo) {
		try {
			return (Long)mru.getValue(vo, "id");
		} catch (NoSuchFieldException e) {
			throw new RuntimeException("no id field on:" + vo, e);
		}
	}

	public boolean isLoadedObject(BoidType specimenBoid) {
		Long domainId = idMap.get(specimenBoid);
		return domainId != null;
	}

	/**
	 * Throws IllegalArgumentException both when the boid was never cached and when no row exists
	 * for the cached id.
	 */
	public T getLoadedObject(BoidType specimenBoid) {
		Long domainId = idMap.get(specimenBoid);
		if(domainId == null)
			throw new IllegalArgumentException("in extent "
					+ getExtentName() + " domain id is null for boid:'"
					+ specimenBoid + "'");
		
		T domainObject = getObjectById(domainId);
		if(domainObject == null) {
			throw new IllegalArgumentException("domain object with id:'"
					+ specimenBoid + "' not found");
		}
		
		return domainObject;
	}

	@SuppressWarnings("unchecked")
	private T getObjectById(Long domainId) {
		T domainObject = (T) HibernateUtil.getCurrentSession().get(voClass, domainId);
		return domainObject;
	}

	public void clearLoadedIds() {
		idMap = null;
	}
}
