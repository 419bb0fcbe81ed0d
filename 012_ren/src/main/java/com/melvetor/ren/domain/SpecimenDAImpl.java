/*
 * Implements the specimen lookups with Hibernate named queries run in the current session, each
 * parameter bound by position.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class SpecimenDAImpl extends GenericDAImpl<Specimen,Long> implements SpecimenDA {

	@Override
	public Specimen getActiveSpecimenByLabId(String labId) {
		// uniqueResult gives null when no specimen matches this lab id and fails when several do.
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Specimen.getActiveSpecimenByLabId");
		q.setString(0, labId);
		return (Specimen)q.uniqueResult();
	}
	
	/**
	 * @return list of active specimens
	 */
	@Override
	public List<Specimen> getActiveSpecimens(){
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Specimen.getActiveSpecimens");
		List<Specimen> specimens = q.list();
		return specimens;
	}

	@Override
	public List<Specimen> getActiveSpecimensForEndOfDayProcessing(Date specimenRemovalDate){
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Specimen.getActiveSpecimensForEndOfDayProcessing");
		// Bound as a timestamp, so the time of day of specimenRemovalDate takes part in the
		// comparison.
		q.setTimestamp(0, specimenRemovalDate);
		List<Specimen> specimens = q.list();
		return specimens;
	}
	
}
