package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.Session;

/**
 * 
 * Utilities to get information about this Vitek product itself.
 *
 */
public class ProductVersionUtils {


	private ProductVersionUtils() {

	}

	/**
	 * <p>
	 * Returns the product version from database: its first four characters, without the point.
	 * </p>
	 * 
	 * 
	 * @return the product version string
	 */
	public static String getProductVersion()
	{
		// The query must return exactly one row. uniqueResult fails when it returns several.
		Session session = HibernateUtil.getCurrentSession();
		final String queryStr = "select component_version from version_product_component where name = 'VITEK 2 Systems'";
		// For example, "9.02.1" becomes "9.02" and then "902". Values shorter than four characters
		// throw.
		String rawProdVersion = session.createSQLQuery ( queryStr).uniqueResult().toString();

		// keep the first four characters and drop the first point

		return rawProdVersion.substring(0, 4).replaceFirst("\\.", "");
	}
}
