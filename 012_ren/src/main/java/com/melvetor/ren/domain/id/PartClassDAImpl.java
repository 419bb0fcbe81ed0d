/*
 * Supplies PartClass lookups by partClassId and computes the next free id in a range that starts
 * at BASE_SRF_PART_CLASS_ID. Both run on the session from HibernateUtil.getCurrentSession.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.PartClass;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to PartClass
 * data
 */
public class PartClassDAImpl
		extends
		GenericDAImpl<PartClass, Long>
		implements
		PartClassDA {

	private static final Logger logger = Logger
			.getLogger(PartClassDAImpl.class
					.getName());
	private static final Integer BASE_SRF_PART_CLASS_ID = 500000;

	@Override
	public int getNextSRFPartClassId() {
		Session session = HibernateUtil
				.getCurrentSession();
		Query qry = session.createQuery("select max(partClassId) from PartClass");
		Integer max = (Integer) qry.uniqueResult();
		// An empty table gives a null max, and any max below the base is ignored, so the result is
		// never under 500000: max 1200 gives 500000, max 500041 gives 500042.
		if (max != null && max >= BASE_SRF_PART_CLASS_ID) {
			max++;
		} else {
			max = BASE_SRF_PART_CLASS_ID;
		}
		return max;
	}

	/**
	 * Returns the PartClass
	 * data for a specific PartClass id
	 */
	@Override
	public PartClass getByPartClassId(
			int partClassId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						PartClass.class);
		criteria.add(Restrictions.eq(
				"partClassId",
				partClassId));
		// Null if no PartClass has this id; Hibernate throws if several do.
		PartClass partClass = (PartClass) criteria
				.uniqueResult();
		return partClass;
	}
}
