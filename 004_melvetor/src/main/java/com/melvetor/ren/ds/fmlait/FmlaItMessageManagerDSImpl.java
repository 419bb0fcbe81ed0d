/*
 * Links the application to an FMLA messaging service over JMS: it puts XML on the reception queue,
 * browses the emission queue without removing anything, and counts two result types seen in
 * browsed text. Every operation opens its own short-lived session on the maintenance connection of
 * the connector that the connection manager supplies. Sending prepares the download consumer
 * before the message leaves and waits on it afterwards. The counts live in one map that each
 * browse and each purge replace, so getMsgCountForType reflects only the latest browse. Start
 * sends the module identifier and then starts the consumer; stop suspends the consumer and then
 * stops the connector.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.api.impl.FMLAMessageImpl;
import com.melvetor.fmlait.connectivity.j2se.impl.FMLAConnectorImpl;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.fmlait.FmlaItConnectionManager;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationsStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTextMessage;

public class FmlaItMessageManagerDSImpl extends RenBaseBS implements ExternalCommunicationsStrategy, FmlaItMessageManagerDS {
	private static final CommonLogger LOGGER = new CommonLogger(FmlaItMessageManagerDSImpl.class);

	private FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;

	private FmlaItConnectionManager fmlaItConnMgr;

	private FmlaItDownloadMessageConsumer fmlaItDownloadMessageConsumer;

	@Override
	public void sendMessageToDownloadQueue(String xml, String messageType, String messageVersion) {
		// Declared outside the try so that finally closes only what was actually created; null
		// means that step was never reached.
		MessageProducer pub = null;
		Session session = null;
		try {
			// The cast throws ClassCastException if the manager returns another connector type;
			// the catch below logs it like any other failure.
			FMLAConnectorImpl connector = (FMLAConnectorImpl) getFmlaItConnMgr().getConnector();
			Connection connection = connector.getMaintenanceMessageManager().getConnection();
			// A non-transacted session with auto-acknowledge, so the send takes effect without any
			// commit.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

			FMLAMessageImpl message = new FMLAMessageImpl();
			message.setMessageType(messageType);
			message.setMessageVersion(messageVersion);
			message.setContent(xml);

			// Sends to the reception queue, whereas browsing reads the emission queue.
			pub = session.createProducer(new ActiveMQQueue(connector.getConfiguration().getReceptionQueue()));

			// Runs before send, so the consumer is already prepared if the message is handled at
			// once; the matching wait is in finally.
			fmlaItDownloadMessageConsumer.prepareToConsume();
			pub.send(message.toJMSMessage(session));

		} catch (Exception e) {			
			// Failures are logged and not rethrown, so callers get no sign that the send failed.
			LOGGER.warning("sendMessageToDownloadQueue", "Error sending message to download queue.", e);
		} finally {
			// The producer closes before its session, and each close swallows its own error so the
			// later steps still run.
			if (pub != null) {
				try {
					pub.close();
				} catch (Throwable t) {
					/* exception intentionally ignored */
				}
			}
			if (session != null) {
				try {
					session.close();
				} catch (Throwable t) {
					/* exception intentionally ignored */
				}
			}
			// Runs on every path, even when an early failure meant prepareToConsume was never
			// reached.
			fmlaItDownloadMessageConsumer.waitForConsumeNSeconds(30);
		} 
	}

	@Override
	public String getLastMessageInUploadQueue() {
		// Stays null when the queue is empty or the browse fails.
		String lastMsg = null;
	
		try {
			
			// Browsing leaves the messages on the queue; each browse counts them afresh.
			Enumeration enumeration = getMessageEnumeration();
			// Reads to the end so lastMsg holds the final browsed message, and every message is
			// counted along the way.
			while (enumeration.hasMoreElements()) {
				// A browsed message that is not a text message throws here; the catch then returns
				// the last text read before it.
				ActiveMQTextMessage msg = (ActiveMQTextMessage) enumeration.nextElement();
				lastMsg = msg.getText();
				updateCount(lastMsg);
			}
		} catch (Exception e) {			
			LOGGER.warning("getLastMessageInUploadQueue", "Error retrieving last message from queue.", e);
		}
		
		// With A, B and C queued, this returns C and counts all three.
		return lastMsg;
	}

	@Override
	public List<String> getAllMessages() {
		// On a failure partway through, the messages read so far are still returned.
		List<String> msgs = new ArrayList<String>();
		try {
			Enumeration enumeration = getMessageEnumeration();
			while (enumeration.hasMoreElements()) {
				ActiveMQTextMessage msg = (ActiveMQTextMessage) enumeration.nextElement();
				String msgText = msg.getText();
				msgs.add(msgText);
				
				updateCount(msgText);
			}
		} catch (Exception e) {
			
			LOGGER.warning("getLastMessageInUploadQueue", "Error retrieving last message from queue.", e);
		}
		return msgs;
	}

	/**
	 * Copies the whole browse into a list before the session closes, because the browser's
	 * enumeration belongs to that session. The session closes even if browsing fails; the
	 * connection stays open.
	 */
	private Enumeration getMessageEnumeration() throws JMSException {
		FMLAConnectorImpl connector = (FMLAConnectorImpl) getFmlaItConnMgr().getConnector();
		Connection connection = 
			connector.getMaintenanceMessageManager().getConnection();
		Session session = 
			connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

		try {
			QueueBrowser browser = session
					.createBrowser(new ActiveMQQueue(connector.getConfiguration()
							.getEmissionQueue()));
			Enumeration enumeration = browser.getEnumeration();
			List<Object> browsed = new ArrayList<Object>();
			while (enumeration.hasMoreElements()) {
				browsed.add(enumeration.nextElement());
			}
			// Resets the counts only after a successful browse, so callers' updateCount calls
			// start from zero and a failed browse leaves the old counts in place.
			messagesCnt = new HashMap<String, Integer>();
			return Collections.enumeration(browsed);
		} finally {
			session.close();
		}
	}

	/**
	 * @param fmlaItUploadMessageManagerBS the fmlaItUploadMessageManagerBS to set
	 */
	public void setFmlaItUploadMessageManagerBS(FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
		this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
	}

	/**
	 * Writes the same field as setFmlaItConnMgr, so whichever setter runs last wins.
	 */
	public void setFmlaItConnectionManager(FmlaItConnectionManager fmlaItConnectionManager) {
		this.fmlaItConnMgr = fmlaItConnectionManager;
	}

	/**
	 * @param fmlaItDownloadMessageConsumer the fmlaItDownloadMessageConsumer to set
	 */
	public void setFmlaItDownloadMessageConsumer(FmlaItDownloadMessageConsumer fmlaItDownloadMessageConsumer) {
		this.fmlaItDownloadMessageConsumer = fmlaItDownloadMessageConsumer;
	}

	/**
	 * Holds per-type message counts keyed by the two marker strings in updateCount. Each
	 * browse of the emission queue and purgeMessageQ reset it.
	 */
	private Map<String, Integer> messagesCnt = new HashMap<String, Integer>();

	@Override
	public void purgeMessageQ() {
		// Purges the local queue, then clears the counts, so counts never describe purged
		// messages.
		getFmlaItUploadMessageManagerBS().purgeLocalMessageQueue();

		messagesCnt = new HashMap<String, Integer>();
	}

	@Override
	public void startCommunications(GeneralConfigInfo generalConfig) throws RenDSInternalException, ReadDSException {
		// The module identifier goes out before the consumer starts listening.
		getFmlaItUploadMessageManagerBS().sendModuleIdentifier(generalConfig.getComputerLocation(),
				generalConfig.getFacilityName());
		getFmlaItDownloadMessageConsumer().start();
	}

	@Override
	public void stopCommunications() {
		// The consumer is suspended before its connector stops.
		getFmlaItDownloadMessageConsumer().suspendThread();
		getFmlaItConnMgr().stopConnector();	

	}

	/**
	 * @return the fmlaItConnMgr
	 */
	public FmlaItConnectionManager getFmlaItConnMgr() {
		return fmlaItConnMgr;
	}

	/**
	 * @param fmlaItConnMgr the fmlaItConnMgr to set
	 */
	public void setFmlaItConnMgr(FmlaItConnectionManager fmlaItConnMgr) {
		this.fmlaItConnMgr = fmlaItConnMgr;
	}


	public FmlaItUploadMessageManagerBS getFmlaItUploadMessageManagerBS() {
		return fmlaItUploadMessageManagerBS;
	}

	/**
	 * @return the fmlaItDownloadMessageConsumer
	 */
	public FmlaItDownloadMessageConsumer getFmlaItDownloadMessageConsumer() {
		return fmlaItDownloadMessageConsumer;

	}

	@Override
	public int getMsgCountForType(String type) {
		Integer cnt = messagesCnt.get(type);
		// Returns 0 for a type never counted or cleared by a reset.
		return cnt == null ? 0 : cnt.intValue();
	}

	private void updateCount(String msg) {
		// A plain substring test where the first marker wins: text containing both counts only as
		// IdentResult, and text containing neither is ignored.
		String type = msg.contains("fmlait_any_fmlait_IdentResult") ? "fmlait_any_fmlait_IdentResult" : (msg
				.contains("fmlait_any_fmlait_AstResult") ? "fmlait_any_fmlait_AstResult" : null);
		if (type != null) {
			Integer cnt = messagesCnt.get(type);

			if (cnt == null) {
				cnt = 0;
			}
			// Pre-increment stores the new value: a missing entry becomes 0, then 1 is stored.
			messagesCnt.put(type, ++cnt);
		}

	}

	@Override
	public ExtCommunicationOptionEnum getExternalCommunicationMode() {
		return ExtCommunicationOptionEnum.OPTION_MYLA;
	}	
}
