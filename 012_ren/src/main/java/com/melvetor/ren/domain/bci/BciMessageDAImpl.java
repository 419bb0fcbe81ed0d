/*
 * Reads and bulk-deletes stored BciMessage rows through the inherited session, mostly with named
 * queries that take one positional parameter. The download lookup instead filters on the direction
 * property with a criteria, and both delete methods return the number of rows affected.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * This implements the BciMessageDA interface and is where persistence of BciMessage objects happen.
 */
public class BciMessageDAImpl extends GenericDAImpl<BciMessage, Long> implements BciMessageDA {

	@Override
	public List<BciMessage> getMessagesByLinkName(String bciLinkName) {
		Query query = getSession().getNamedQuery("BciMessage.getMessagesByLinkName");
		query.setString(0, bciLinkName);
		return query.list();
	}

	@Override
	public List<BciMessage> getUploadMessagesByLinkType(BciLinkTypeEnum bciLinkType) {
		Query query = getSession().getNamedQuery("BciMessage.getUploadMessagesByLinkType");
		// getCode is called on the argument, so a null link type throws before the query runs.
		query.setString(0, bciLinkType.getCode());
		return query.list();
	}

	@Override
	public List<BciMessage> getDownloadMessages() {
		Criteria c = getSession().createCriteria(BciMessage.class);
		// Compares with the enum value itself rather than a string code, unlike the named-query
		// lookups.
		c.add(Restrictions.eq("direction", BciDirectionalityEnum.DOWNLOAD));
		return c.list();
	}

	@Override
	public int deleteAllMessagesForLinkName(final String bciLinkName) {
		Query query = getSession().getNamedQuery("BciMessage.deleteAllMessagesForLinkName");
		query.setString(0, bciLinkName);
		return (query.executeUpdate());
	}

	@Override
	public int deleteAllMessages() {
		Query query = getSession().getNamedQuery("BciMessage.deleteAllMessages");
		return (query.executeUpdate());
	}
}
