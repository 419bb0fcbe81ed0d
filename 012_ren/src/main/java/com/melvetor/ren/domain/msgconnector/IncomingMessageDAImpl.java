/*
 * Loads stored incoming messages by running a Hibernate criteria query with no restrictions on the
 * given entity class, so every persisted row of that type is returned.
 */
package com.melvetor.ren.domain.msgconnector;

import com.melvetor.ren.domain.GenericDAImpl;

import java.util.Collection;

import org.hibernate.Criteria;

public class IncomingMessageDAImpl extends GenericDAImpl<IncomingMessage, Long>
	implements IncomingMessageDA {

	@Override
	public Collection<IncomingMessage> loadPreviouslyQueuedMessages(Class type) {
		Criteria crit = getSession().createCriteria(type);
		return crit.list();
	}
}
