package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDKnowBases;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get IDKnowBases data
 */
public class IDKnowBaseDAImpl
		extends
		GenericDAImpl<IDKnowBases, Long>
		implements
		IDKnowBaseDA {

	private static final Logger logger = Logger
			.getLogger(IDKnowBaseDAImpl.class
					.getName());

	/**
	 * Returns the IDKnowBases data for a specific KnowBase id
	 */
	public IDKnowBases getByKnowBaseId(
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						IDKnowBases.class);
		criteria.add(Restrictions.eq(
				"knowBaseId",
				knowBaseId));
		// Returns null when no know base matches; more than one match makes uniqueResult throw
		// NonUniqueResultException, so knowBaseId is treated as unique.
		IDKnowBases idKnowBase = (IDKnowBases) criteria
				.uniqueResult();
		return idKnowBase;
	}
}
