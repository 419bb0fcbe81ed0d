/*
 * Reads BciField records through Hibernate's current session. The upload and download lookups
 * share one named query and differ only in the direction code bound to its first positional
 * parameter. getAll overrides the inherited listing so that results are sorted by sequence.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;

/**
 * This implements the BciFieldDA interface and is where persistence of BciField objects happen.
 */
public class BciFieldDAImpl extends GenericDAImpl<BciField, Long> implements BciFieldDA {

	@Override
	public List<BciField> getSupportedBciFieldsForDownload() {
		Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciField.getSupportedBciFields");
		query.setString(0, BciDirectionalityEnum.DOWNLOAD.getCode());

		return query.list();
	}

	@Override
	public List<BciField> getSupportedBciFieldsForUpload() {
		Query query = HibernateUtil.getCurrentSession().getNamedQuery("BciField.getSupportedBciFields");
		query.setString(0, BciDirectionalityEnum.UPLOAD.getCode());

		return query.list();
	}

	@Override
	public List<BciField> getAll() {
		// Ascending order on sequence puts the lowest sequence values first in the returned list.
		Criteria c = newCriteria().addOrder(Order.asc("sequence"));
		return c.list();
	}

}
