/*
 * Returns the PartKnowBase rows for a knowledge base id through one Hibernate Criteria query on
 * the current session.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.PartKnowBase;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get PartKnowBase data
 */
public class PartKnowBaseDAImpl
		extends
		GenericDAImpl<PartKnowBase, Long>
		implements
		PartKnowBaseDA {

	private static final Logger logger = Logger
			.getLogger(PartKnowBaseDAImpl.class
					.getName());

	/**
	 * Returns all the PartKnowBase data for a specific KnowBase id
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<PartKnowBase> getByKnowBaseId(
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						PartKnowBase.class);
		criteria.add(Restrictions.eq(
				"knowBaseId",
				knowBaseId));
		criteria.addOrder(Order.asc("knowBaseId"));
		// The list holds entities attached to the current session, so changes made to them are
		// tracked by it; a knowBaseId with no rows gives an empty list.
		List<PartKnowBase> knowBases = criteria
				.list();
		return knowBases;
	}

}
