/*
 * Runs Hibernate Criteria queries for BiochTestKnow on the session from
 * HibernateUtil.getCurrentSession. The two list lookups join the knowBase association and filter
 * on its knowBaseId, while the single lookup matches biochTestId directly.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.BiochTestKnow;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get BiochKnow data
 */
public class BiochTestKnowDAImpl
		extends
		GenericDAImpl<BiochTestKnow, Long>
		implements
		BiochTestKnowDA {

	private static final Logger logger = Logger
			.getLogger(BiochTestKnowDAImpl.class
					.getName());

	/**
	 * Returns all the BiochTestKnow data for a specific KnowBase id
	 */
	@SuppressWarnings("unchecked")
	public List<BiochTestKnow> getBiochTestKnowDataList(
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						BiochTestKnow.class);
		// Opens an inner join on the knowBase association under the alias knowBase, so knowBaseId
		// is matched on the joined entity; DISTINCT_ROOT_ENTITY then drops repeated BiochTestKnow
		// rows the join can produce.
		criteria.createCriteria(
				"knowBase",
				"knowBase")
				.add(Restrictions
						.eq("knowBaseId",
								knowBaseId))
				.setResultTransformer(
						Criteria.DISTINCT_ROOT_ENTITY);

		criteria.addOrder(Order
				.asc("biochTestId"));

		List<BiochTestKnow> biochTestKnowList = criteria
				.list();

		return biochTestKnowList;
	}

	/**
	 * Returns the BiochTestKnow data for a specific biochTestKnow id
	 */
	public BiochTestKnow getBiochTestKnowData(
			int biochTestId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						BiochTestKnow.class);
		criteria.add(Restrictions.eq(
				"biochTestId",
				biochTestId));
		// uniqueResult returns null when no row has this id and throws if more than one does.
		BiochTestKnow biochTestKnow = (BiochTestKnow) criteria
				.uniqueResult();

		return biochTestKnow;
	}

	/**
	 * Uses the same join and filter as getBiochTestKnowDataList, narrowed further to rows whose
	 * mnemoTest equals the given code; no ordering is added, so row order is left to the database.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BiochTestKnow> getBiochTestKnowByMnemoAndKB(
			String mnemoTest,
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						BiochTestKnow.class);
		criteria.add(Restrictions.eq(
				"mnemoTest",
				mnemoTest));
		criteria.createCriteria(
				"knowBase",
				"knowBase")
				.add(Restrictions
						.eq("knowBaseId",
								knowBaseId))
				.setResultTransformer(
						Criteria.DISTINCT_ROOT_ENTITY);
		List<BiochTestKnow> biochTestKnowList=  criteria.list();
		return biochTestKnowList;
	}

}
