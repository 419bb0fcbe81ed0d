package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDQualifMess;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get
 * IDQualifMess data
 */
public class IDQualifMessDAImpl
		extends
		GenericDAImpl<IDQualifMess, Long>
		implements
		IDQualifMessDA {

	private static final Logger logger = Logger
			.getLogger(IDQualifMessDAImpl.class
					.getName());

	/**
	 * Returns the IDQualifMess data for a
	 * specific MessId
	 */
	@Override
	public IDQualifMess getByMessId(
			int messId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						IDQualifMess.class);
		criteria.add(Restrictions.eq(
				"messId",
				messId));
		// Null when no message has this messId; several matches make uniqueResult throw
		// NonUniqueResultException instead of picking one.
		IDQualifMess idQualifMess = (IDQualifMess) criteria
				.uniqueResult();
		return idQualifMess;
	}
}
