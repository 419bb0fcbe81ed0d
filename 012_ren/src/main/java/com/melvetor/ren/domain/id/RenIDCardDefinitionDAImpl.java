/*
 * Looks up a single RenIDCardDefinition by cardId, knowBaseId or cardCode, each through its own
 * Hibernate Criteria query on the session from HibernateUtil.getCurrentSession. The three methods
 * differ only in the property matched.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 *  This class have all the methods to get RenIDCardDefinition data
 *
 */
public class RenIDCardDefinitionDAImpl extends GenericDAImpl<RenIDCardDefinition, Long> implements RenIDCardDefinitionDA{

	private static final Logger logger = Logger.getLogger(RenIDCardDefinitionDAImpl.class.getName());
	
	public RenIDCardDefinition getByCardId(int cardId){
		
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(RenIDCardDefinition.class);
		criteria.add(Restrictions.eq("cardId", cardId));
		
		
		// uniqueResult gives null when no card has this id and throws NonUniqueResultException
		// when more than one does, so cardId is expected to be unique.
		RenIDCardDefinition cardDef = (RenIDCardDefinition)criteria.uniqueResult();
		
		return cardDef;
	}

	@Override
	public RenIDCardDefinition getByKnowBaseId(int knowBaseId) {
		
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(RenIDCardDefinition.class);
		criteria.add(Restrictions.eq("knowBaseId", knowBaseId));
		
		
		// The same single-result rule applies here: one card definition per knowledge base id is
		// expected, and none gives null.
		RenIDCardDefinition cardDef = (RenIDCardDefinition)criteria.uniqueResult();
		
		return cardDef;
	}

	@Override
	public RenIDCardDefinition getByCardCode(String cardCode) {
		
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(RenIDCardDefinition.class);
		criteria.add(Restrictions.eq("cardCode", cardCode));
		
		RenIDCardDefinition cardDef = (RenIDCardDefinition)criteria.uniqueResult();
		
		return cardDef;
	}


}
