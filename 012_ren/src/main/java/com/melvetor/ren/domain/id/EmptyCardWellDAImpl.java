/*
 * Fetches the EmptyCardWell entities whose cardId property equals a given card id, using a
 * Hibernate Criteria query on the session from HibernateUtil.getCurrentSession.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.EmptyCardWell;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 *  This class have all the methods to get EmptyCardWell data
 *
 */
public class EmptyCardWellDAImpl extends GenericDAImpl<EmptyCardWell, Long> implements EmptyCardWellDA{

	private static final Logger logger = Logger.getLogger(EmptyCardWellDAImpl.class.getName());
	
	@SuppressWarnings("unchecked")
	public List<EmptyCardWell> getByCardId(int cardId){
		
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(EmptyCardWell.class);
		criteria.add(Restrictions.eq("cardId", cardId));
		
		
		// Matching rows come back in database order; an id with no match yields an empty list
		// rather than null.
		List<EmptyCardWell> emptyCardWells = criteria.list();
		
		return emptyCardWells;
	}
	
}
