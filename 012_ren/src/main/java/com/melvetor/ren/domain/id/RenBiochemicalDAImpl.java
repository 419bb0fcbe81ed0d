/*
 * Finds one RenBiochemical by shortName or by mnemo with Hibernate Criteria queries on the current
 * session; both lookups have the same shape and take the first listed match.
 */
package com.melvetor.ren.domain.id;

import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenBiochemical;

import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.criterion.Restrictions;

/**
 * This class have all the methods to get
 * RenBiochemical data
 */
public class RenBiochemicalDAImpl
		extends
		GenericDAImpl<RenBiochemical, Long>
		implements
		RenBiochemicalDA {

	private static final Logger logger = Logger
			.getLogger(RenBiochemicalDAImpl.class
					.getName());

	/**
	 * Returns the RenBiochemical data for a specific ShortName
	 */
	@Override
	public RenBiochemical getRenBiochemicalForShortName(
			String shortName) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						RenBiochemical.class);
		criteria.add(Restrictions.eq(
				"shortName",
				shortName));
		// COMMIT flush mode keeps this query from flushing pending session changes first, so edits
		// not yet flushed in this session are not seen by it.
		criteria.setFlushMode(
				FlushMode.COMMIT);
		// If nothing matches, get(0) throws IndexOutOfBoundsException instead of returning null;
		// with several matches only the first listed is returned.
		RenBiochemical renBiochem = (RenBiochemical) criteria
				.list().get(0);
		return renBiochem;
	}

	/**
	 * Returns the RenBiochemical data for a
	 * specific mnemo code
	 */
	@Override
	public RenBiochemical getByMnemo(
			String mnemo) {

		Criteria criteria = HibernateUtil
				.getCurrentSession()
				.createCriteria(
						RenBiochemical.class);
		criteria.add(Restrictions.eq(
				"mnemo", mnemo));
		criteria.setFlushMode(
				FlushMode.COMMIT);
		RenBiochemical renBiochem = (RenBiochemical) criteria
				.list().get(0);
		return renBiochem;
	}

}
