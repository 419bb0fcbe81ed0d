/*
 * Returns the IDParamIt rows for one knowledge base through a single Hibernate Criteria query,
 * sorted by interTime.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDParamIt;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get IDParamIt data
 */
public class IDParamITDAImpl
		extends
		GenericDAImpl<IDParamIt, Long>
		implements
		IDParamITDA {

	private static final Logger logger = Logger
			.getLogger(IDParamITDAImpl.class
					.getName());

	/**
	 * Returns the IDParamIt data for a specific KnowBase id
	 */
	@SuppressWarnings("unchecked")
	public List<IDParamIt> getByKnowBaseId(
			int knowBaseId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						IDParamIt.class);
		criteria.add(Restrictions.eq(
				"knowBaseId",
				knowBaseId));
		// Sorting ascending on interTime gives callers the rows with the earliest value first;
		// without it the order would be whatever the database returns. A knowBaseId with no rows
		// yields an empty list.
		criteria.addOrder(Order.asc("interTime"));
		List<IDParamIt> idParamItList = criteria
				.list();
		return idParamItList;
	}

}
