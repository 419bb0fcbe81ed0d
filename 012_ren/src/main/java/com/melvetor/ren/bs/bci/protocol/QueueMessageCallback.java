/*
 * Receives download messages for one link and, depending on the configured external communication
 * option, either discards them or stores them as DOWNLOAD BciMessage records. Each message gets
 * its own Hibernate session and transaction. Equality and hash code depend only on the link name,
 * so a set of callbacks holds at most one per link.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.bci.BciMessage;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import org.hibernate.HibernateException;

public class QueueMessageCallback implements TransportCallback {

	private static final CommonLogger logger = new CommonLogger(QueueMessageCallback.class);

	private String linkName;

	public QueueMessageCallback(String linkName) {
		this.linkName = linkName;
	}

	@Override
	public void onMessage(String message) {
		logger.info("onMessage()", "Received message on link "+linkName+": "+message);
		HibernateSessionTransactionContainer hibernateSession = null;
		try {
			hibernateSession = HibernateUtil.createSessionAndTransaction();
			// The option is read again for every message, so a configuration change applies from
			// the next message on.
			ExtCommunicationOptionEnum extCommunicationOptionEnum = new GeneralConfigurationDAImpl().getSingleInstance().getExtCommunicationOption();
			if(extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
				logger.info("onMessage()", "FMLA-IT is enabled. Discarding the BCI "+linkName+" message: " + message);
			} else if(extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
				logger.info("onMessage()", "HL7 is enabled. Discarding the BCI "+linkName+" message: " + message);
			} else {
				// Only options other than MYLA and HL7 reach this branch; the record keeps the
				// link, the DOWNLOAD direction and the raw text.
				BciMessage data = new BciMessage(linkName, BciDirectionalityEnum.DOWNLOAD, message);
				new BciMessageDAImpl().save(data);
				logger.info("onMessage()", "Persisted DOWNLOAD message for link "+linkName+" : " + message);
			}
		} catch (HibernateException e) {
			// A Hibernate failure surfaces as an unchecked RuntimeSystemException carrying the
			// link and the message text.
			throw new RuntimeSystemException(
					"Failed to persist download BCI message for link " + linkName + ", contents=" + message,
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		} finally {
			// This runs on success and on failure alike; if creating the session threw, null is
			// passed.
			HibernateUtil.closeSessionAndTransaction(hibernateSession);
		}
	}

	@Override
	public void onError(DataManagementException ex) {
		logger.warning("onError()", "Error received "+ex);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null link name the hash is 31 * 1 + 0 = 31.
		result = prime * result + ((linkName == null) ? 0 : linkName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueueMessageCallback other = (QueueMessageCallback) obj;
		if (linkName == null) {
			if (other.linkName != null)
				return false;
		} else if (!linkName.equals(other.linkName))
			return false;
		return true;
	}


}
