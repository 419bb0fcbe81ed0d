/*
 * Lists the IDQCExpectedOfflineResult entries tied to one organism, found through its mnemo code,
 * via one Hibernate Criteria query on the current session.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDQCExpectedOfflineResult;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get IDQCExpectedOfflineResult data
 */
public class IDQCExpectedOfflineResultDAImpl
		extends
		GenericDAImpl<IDQCExpectedOfflineResult, Long>
		implements
		IDQCExpectedOfflineResultDA {

	private static final Logger logger = Logger
			.getLogger(IDQCExpectedOfflineResultDAImpl.class
					.getName());

	/**
	 * Returns the IDQCExpectedOfflineResult data for a specific Organism mnemo
	 */
	@SuppressWarnings("unchecked")
	public List<IDQCExpectedOfflineResult> getResultsForMnemo(
			String mnemo) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						IDQCExpectedOfflineResult.class);
		// Joins the qcTaxon association under the alias organism and matches mnemo on that joined
		// entity; the distinct-root transformer removes duplicate results the join may repeat.
		criteria.createCriteria(
				"qcTaxon",
				"organism")
				.add(Restrictions
						.eq("mnemo",
								mnemo))
				.setResultTransformer(
						Criteria.DISTINCT_ROOT_ENTITY);
		// Ordering on the biochTestKnow association keeps entries that share one test next to each
		// other in the returned list.
		criteria.addOrder(Order
				.asc("biochTestKnow"));

		return criteria.list();
	}
}
