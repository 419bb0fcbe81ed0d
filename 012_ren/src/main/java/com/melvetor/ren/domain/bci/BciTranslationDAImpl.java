package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * This implements the BciTranslationDA interface and is where persistence of BciTranslation objects happen.
 */
public class BciTranslationDAImpl extends GenericDAImpl<BciTranslation, Long> implements BciTranslationDA {
	/**
	 * This is a named parameter for the sourceType query, unlike the positional parameters used by
	 * the other lookups.
	 */
	private static final String TOKEN_SOURCE_TYPE = "sourceType";

	@Override
	@SuppressWarnings("unchecked")
	public List<BciTranslation> getBciTranslations(SourceTypeEnum sourceType) {
		Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciTranslation.getTranslationsBySourceType");
		// A null sourceType throws here, before the query runs.
		query.setString(TOKEN_SOURCE_TYPE, sourceType.getCode());

		return query.list();
	}

	@Override
	public BciTranslation getTranslationByBMXCode(String bmxCode) {

		BciTranslation result = null;
		// Null, empty or blank codes return null without querying. Matching ignores case, and
		// uniqueResult throws if more than one row matches.
		if (null != bmxCode && bmxCode.trim().length() != 0) {
			result = (BciTranslation) HibernateUtil.getCurrentSession().createCriteria(BciTranslation.class)
					.add(Restrictions.eq("bmxCode", bmxCode).ignoreCase()).uniqueResult();
		}

		return result;
	}

	/**
	 * This method returns true if the code exist in secondary host code else false.
	 * 
	 * @param code
	 *            as {@link String}
	 * @return true if the code is found
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean isSecondaryHostCodeExist(final String code) {
		// executing native query
		Query query = HibernateUtil
				.getCurrentSession()
				.createSQLQuery(
						"select code from bci_translation_secondary_host_codes where UPPER(code)=?");
		// Both sides are upper-cased so the check ignores case. A null code throws
		// NullPointerException here.
		query.setString(0, code.toUpperCase());

		List<String> result = query.list();
		return !result.isEmpty();
	}

	/**
	 * This method returns true if the code exist in primary host code else false.
	 * 
	 * @param code
	 *            as {@link String}
	 * @return true if the code is found
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean isPrimaryHostCodeExist(final String code) {
		// executing native query
		Query query = HibernateUtil
				.getCurrentSession()
				.createSQLQuery(
						"select host_code from bci_translation_configuration where UPPER(host_code)=?");
		// As with the secondary check, the comparison ignores case, and a null code throws before
		// the query runs.
		query.setString(0, code.toUpperCase());

		List<String> result = query.list();
		return !result.isEmpty();
	}
}
