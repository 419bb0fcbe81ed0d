/*
 * Lists the RenIDWellDefinition entries of one card, reaching the card through the cardDefinition
 * association, in a single Hibernate Criteria query.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDWellDefinition;

import java.util.List;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get RenIDWellDefinition data
 */
public class RenIDWellDefinitionDAImpl
		extends
		GenericDAImpl<RenIDWellDefinition, Long>
		implements
		RenIDWellDefinitionDA {

	private static final Logger logger = Logger
			.getLogger(RenIDWellDefinitionDAImpl.class
					.getName());

	/**
	 * Returns all the RenIDWellDefinition data for a specific CardId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RenIDWellDefinition> getByCardId(
			int cardId) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						RenIDWellDefinition.class);
		// Inner join on cardDefinition under the alias cardDef, with cardId matched on the joined
		// card; DISTINCT_ROOT_ENTITY removes repeated well entries the join may produce.
		criteria.createCriteria(
				"cardDefinition",
				"cardDef")
				.add(Restrictions
						.eq("cardId",
								cardId))
				.setResultTransformer(
						Criteria.DISTINCT_ROOT_ENTITY);
		// Sorting by locaWell returns the card's wells in ascending well location order; an
		// unknown cardId gives an empty list.
		criteria.addOrder(Order
				.asc("locaWell"));
		List<RenIDWellDefinition> wellDefList = criteria
				.list();

		return wellDefList;
	}

}
