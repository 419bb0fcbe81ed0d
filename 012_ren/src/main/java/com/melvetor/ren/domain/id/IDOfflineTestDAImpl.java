package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDOfflineTest;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get IDOfflineTest data
 */
public class IDOfflineTestDAImpl
		extends
		GenericDAImpl<IDOfflineTest, Long>
		implements
		IDOfflineTestDA {

	/**
	 * Returns the IDOfflineTest data for a specific mnemo code
	 */
	public IDOfflineTest getOfflineTestByCode(
			String mnemo) {
		IDOfflineTest test = null;
		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						IDOfflineTest.class);
		// The mnemo filter applies to the joined biochTestKnow, aliased testKnow, not to
		// IDOfflineTest itself.
		criteria.createCriteria(
				"biochTestKnow",
				"testKnow")
				.add(Restrictions
						.eq("mnemoTest",
								mnemo))
				.setResultTransformer(
						Criteria.DISTINCT_ROOT_ENTITY);
		// Null when nothing matches; two distinct offline tests sharing the mnemo make this throw.
		test = (IDOfflineTest) criteria
				.uniqueResult();
		return test;
	}
}
