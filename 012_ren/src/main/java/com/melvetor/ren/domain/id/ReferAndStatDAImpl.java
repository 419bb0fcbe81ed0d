/*
 * Fetches ReferAndStat rows through a Hibernate Criteria query on the current session, matching
 * the given id against the referId property.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.ReferAndStat;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get ReferAndStat data
 */
public class ReferAndStatDAImpl
		extends
		GenericDAImpl<ReferAndStat, Long>
		implements
		ReferAndStatDA {

	private static final Logger logger = Logger
			.getLogger(ReferAndStatDAImpl.class
					.getName());

	/**
	 * Returns the ReferAndStat data for a specific KnowBase id
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ReferAndStat> getByKnowBaseId(
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						ReferAndStat.class);
		// The knowBaseId argument is compared with referId, so callers must pass a value from the
		// referId key space; a value with no rows gives an empty list.
		criteria.add(Restrictions.eq(
				"referId",
				knowBaseId));
		criteria.addOrder(Order.asc("referId"));
		List<ReferAndStat> referAndStatList = criteria
				.list();
		return referAndStatList;
	}

}
