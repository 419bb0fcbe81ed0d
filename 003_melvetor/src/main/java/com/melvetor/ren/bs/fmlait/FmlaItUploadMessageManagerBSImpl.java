/*
 * Builds messages from this server's data and sends them to the FMLA bus: module identifier,
 * isolate results, isolate state changes, core status and alarm state. Each send method asks the
 * connection manager for a connector, gets a marshaller from the factory, builds a message with
 * createNewMessage, marshals its payload into the message content and hands the message to the
 * injected send strategy. When there is no connector or a send fails, the error is logged, and
 * every send except alarm state also adds an FMLA-IT alarm through addAlarm.
 * purgeLocalMessageQueue empties the message agent queue, then the emission queue, then the queue
 * manager's queues. All collaborators are injected through setters and must be set before any send
 * runs.
 */
package com.melvetor.ren.bs.fmlait;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.fmlait.connectivity.api.BusCommunicationException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.MessageReceiver;
import com.melvetor.fmlait.connectivity.j2se.impl.FMLAConnectorImpl;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;
import com.melvetor.ren.bs.fmlait.marshaller.AlarmStateInfo;
import com.melvetor.ren.bs.fmlait.marshaller.FmlaMarshallerFactory;
import com.melvetor.ren.bs.fmlait.marshaller.ModuleIdentifierInfo;
import com.melvetor.ren.bs.fmlait.marshaller.ServerStatusInfo;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.ObjectUtils;

public class FmlaItUploadMessageManagerBSImpl extends RenBaseBS implements FmlaItUploadMessageManagerBS {

	private static final Logger LOGGER = Logger.getLogger(FmlaItUploadMessageManagerBSImpl.class.getName());
	
	/**
	 * One alarm message for each kind of send, handed to addAlarm when that send cannot be done.
	 */
	private static final SystemMessage UNABLE_TO_SEND_MODULE_IDENTIFIER_SYSTEM_MESSAGE =
			new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_SEND_MODULE_IDENTIFIER);
	private static final SystemMessage UNABLE_TO_SEND_RESULTS_SYSTEM_MESSAGE =
			new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_SEND_RESULTS);
	private static final SystemMessage UNABLE_TO_SEND_ISOLATE_STATE_CHANGE_SYSTEM_MESSAGE =
			new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_SEND_ISOLATE_STATE_CHANGE);
	private static final SystemMessage UNABLE_TO_SEND_CORE_STATUS_SYSTEM_MESSAGE =
			new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_SEND_CORE_STATUS);

	/**
	 * Supplies the bus connector; a null connector means FMLA cannot be reached right now.
	 */
	private FmlaItConnectionManager fmlaItConnMgr;
	/**
	 * Used only by purgeLocalMessageQueue.
	 */
	private FmlaItQueueManager queueManager;
	private InstrumentBS instrumentBS;
	private IsolateBS isolateBS;
	private VersionUtilities versionUtil;
	private AlarmBS alarmBS;
	private FmlaMarshallerFactory fmlaMarshallerFactory;
	/**
	 * Does the actual delivery of every outgoing message; see sendFMLAMessage.
	 */
	private FmlaItUploadMessageSendStrategy messageSendStrategy;
	/**
	 * Holds the value given to setServerUrl with any explicit port removed; it goes into the
	 * module identifier, core status and alarm state payloads.
	 */
	private String serverUrl;
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS#sendModuleIdentifier(java.lang.String, java.lang.String)
	 */
	@Override
	public void sendModuleIdentifier(String computerLocation, String facilityName) {
		LOGGER.fine("Sending module identifier with computer location: " + computerLocation);
		
		// With no connector nothing is sent; the method adds an alarm and returns.
		FMLAConnector conn = fmlaItConnMgr.getConnector();
		if (conn == null) {
			LOGGER.warning("Unable to connect to FMLA to send module identifier.");
			addAlarm(UNABLE_TO_SEND_MODULE_IDENTIFIER_SYSTEM_MESSAGE);
			return;
		}
		
		try {
			AbstractFmlaMarshaller<ModuleIdentifierInfo> marshaller =
					fmlaMarshallerFactory.getModuleIdentifierMarshaller();
			
			// The message is built before the payload because the payload copies the module type
			// and module version that createNewMessage set on it.
			FMLAMessage mm = createNewMessage(conn, marshaller.getMessageType(), marshaller.getMessageVersion());
			
			ModuleIdentifierInfo moduleIdentifierInfo =
					new ModuleIdentifierInfo(conn.getApplicationIdentifier(), mm.getModuleType(),
							computerLocation, facilityName, getComputerName(), mm.getModuleVersion(),
							instrumentBS.getAllInstruments(), this.serverUrl);

			String msg = marshaller.marshal(moduleIdentifierInfo);
			mm.setContent(msg);

			sendFMLAMessage(conn, mm);
			
			LOGGER.fine("Module identifier was sent.");
		} catch (JAXBException e) {
			// getComputerName wraps an unknown host as JAXBException, so a host name failure also
			// ends up here, not just a marshalling failure.
			LOGGER.log(Level.WARNING, "Unable to transform message to send module identifier to FMLA.", e);
			addAlarm(UNABLE_TO_SEND_MODULE_IDENTIFIER_SYSTEM_MESSAGE);
		} catch (Throwable t) {
			// Any other failure, including one from the send strategy, is only logged and turned
			// into an alarm; the caller gets no sign of it.
			LOGGER.log(Level.WARNING, "Unable to send module identifier to FMLA", t);
			addAlarm(UNABLE_TO_SEND_MODULE_IDENTIFIER_SYSTEM_MESSAGE);
		}
	}

	/**
	 * System and module version both get the product version in Release.Knowledge form; if the
	 * version lookup failed, both setters get null. Example: "9.01.3" is cut to "9.01" and then
	 * padded to "09.01".
	 */
	protected FMLAMessage createNewMessage(FMLAConnector conn, String msgType, String msgVersion) {
		FMLAMessage mm = conn.createNewMessage();
		mm.setSystemTimeZone(TimeZone.getDefault().getID());
		mm.setMessageType(msgType);
		mm.setMessageVersion(msgVersion);
		
		String productVersion = getProductVersion();
		
		// Only the exact value "9.01" is padded; values such as "9.1" or "10.01" pass through
		// unchanged.
		if ("9.01".equals(productVersion)) {
			productVersion = "09.01";
		}

		mm.setSystemVersion(productVersion);
		mm.setModuleVersion(productVersion);
		return mm;
	}

	/**
	 * Takes a product version in 3 digit form (Release.Knowledge.Patch) and extracts the Release and Knowledge
	 * into a 2 digit form (Release.Knowledge).
	 * @param productVersion the product version
	 * @return a two digit version
	 */
	private String extractReleaseAndKnowledgeVersions(String productVersion) {
		if (productVersion != null) {
			Pattern versionIncludesPatchPattern = Pattern.compile("(\\d+\\.\\d+)\\.\\d+"); //$NON-NLS-1$
			Matcher versionIncludesPatch = versionIncludesPatchPattern.matcher(productVersion);
			if (versionIncludesPatch.matches()) {
				productVersion = versionIncludesPatch.group(1);
			}
		}
		return productVersion;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS#sendResults(com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo)
	 */
	@Override
	public boolean sendResults(DataManagementUpdateInfo data) throws DataManagementCompositeException {
		LOGGER.info("\n\t**** TRACER **** sendResults - DataManagementUpdateInfo: " + data);

		// The isolate check runs only when there is an isolate id. An isolate that fails it makes
		// the method return false with no alarm and no message.
		if (data != null && data.getIsolateId() != null) {
			Isolate isolate = isolateBS.getIsolate(data.getIsolateId().longValue());
			if (!isolateBS.validateIsolateUpload(isolate)) {
				return false;
			}
		}

		// A missing connector counts as a failed send: an alarm is added and false is returned.
		FMLAConnector conn = fmlaItConnMgr.getConnector();
		if (conn == null) {
			LOGGER.warning("Unable to connect to FMLA to send results.");
			addAlarm(UNABLE_TO_SEND_RESULTS_SYSTEM_MESSAGE);
			return false;
		}
		
		try {

			// Results whose organism comes from ID send two messages, the ID result first and then
			// the AST result. All other results send only the AST message.
			if (OrganismSourceEnum.ID == data.getOrgOrigin()) {

				AbstractFmlaMarshaller<DataManagementUpdateInfo> idFmlaMarshaller =
						fmlaMarshallerFactory.getIDResultMarshaller();

				sendResult(data, conn, idFmlaMarshaller);

			}

			AbstractFmlaMarshaller<DataManagementUpdateInfo> astFmlaMarshaller =
					fmlaMarshallerFactory.getASTResultMarshaller();

			sendResult(data, conn, astFmlaMarshaller);


			LOGGER.fine("DataManagementUpdateInfo Results successfully sent.");
		} catch (Throwable t) {
			// If the AST send fails after the ID message went out, the ID message stays sent but
			// the method still reports false.
			LOGGER.log(Level.WARNING, "Unable to send results to FMLA.", t);
			addAlarm(UNABLE_TO_SEND_RESULTS_SYSTEM_MESSAGE);
			return false;
		}
		return true;
	}

	private void sendResult(DataManagementUpdateInfo data, FMLAConnector conn,
			AbstractFmlaMarshaller<DataManagementUpdateInfo> marshaller)
			throws JAXBException,
			BusCommunicationException {
		FMLAMessage mm = createNewMessage(conn, marshaller.getMessageType(), marshaller.getMessageVersion());

		String msgString = marshaller.marshal(data);
		// A null or empty marshalling result means there is nothing to send. It is skipped without
		// error, so the caller still sees success.
		if (msgString != null && !msgString.isEmpty()) {
			mm.setContent(msgString);

			sendFMLAMessage(conn, mm);
		}
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS#sendStateChange(java.lang.Iterable)
	 */
	@Override
	public void sendStateChange(Iterable<Isolate> isolates) {
		LOGGER.fine("Iterable<Isolate> isolates: " + isolates);
		
		// Without a connector no isolate is sent, and only one alarm is added for the whole batch.
		FMLAConnector conn = fmlaItConnMgr.getConnector();
		if (conn == null) {
			LOGGER.warning("Unable to connect to FMLA to send state change.");
			addAlarm(UNABLE_TO_SEND_ISOLATE_STATE_CHANGE_SYSTEM_MESSAGE);
			return;
		}
		// One marshaller is fetched and used for every isolate in the batch.
		AbstractFmlaMarshaller<Isolate> marshaller =
				fmlaMarshallerFactory.getIsolateStateChangeMarshaller();
		
		// Each isolate is handled on its own: a failure adds an alarm and the loop moves on to the
		// next isolate.
		for (Isolate isolate : isolates) {
			// Upload validation runs for every isolate, QC ones included, because it is evaluated
			// before the condition below.
			boolean canBeUploaded = isolateBS.validateIsolateUpload(isolate);

			// isAnyInfoChanges comes last, so it is only evaluated for committed non-QC isolates
			// that pass validation.
			if (!isolate.isQCIsolate()
					&& canBeUploaded
					&& isolate.isCommitted()
					&& isAnyInfoChanges(isolate)) {
				try { 
					FMLAMessage mm = createNewMessage(conn, marshaller.getMessageType(), marshaller.getMessageVersion());
	
					mm.setContent(marshaller.marshal(isolate));
	
					sendFMLAMessage(conn, mm);
	
					LOGGER.fine("Isolate [" + isolate + "] state sent.");
					
					// The sent-to snapshot is updated only after a send succeeds. After a failure
					// the fields still differ, so the same isolate qualifies again on the next
					// call.
					updateInfoChangesSentToMyla(isolate);
				} catch (Throwable t) {
					LOGGER.log(Level.WARNING, "Unable to send isolate state change to FMLA.", t);
					addAlarm(UNABLE_TO_SEND_ISOLATE_STATE_CHANGE_SYSTEM_MESSAGE);
				}
			} else {
				LOGGER.fine("Isolate state not sent. Might be a QC or not committed or no state change. [QC="
									+ isolate.isQCIsolate() + ", committed=" + isolate.isCommitted() + "]. Isolate Id: "
									+ isolate.getId());
			}
		}
	}

	/**
	 * Records the same five values that isAnyInfoChanges compares; the two methods must stay in
	 * step. The card count is stored as the size of the assay list.
	 */
	private void updateInfoChangesSentToMyla(Isolate isolate) {
		isolate.setStateSentToMyla(isolate.getState());
		isolate.setLabIdSentToMyla(isolate.getLabId());
		isolate.setIsolateNumSentToMyla(isolate.getIsolateNum());
		isolate.setCardCountSentToMyla(isolate.getAssays().size());
		isolate.setMcFarlandValueSentToMyla(isolate.getMcFarlandValue());
		
	}
	
	/*
	 * Uses the ObjectUtils.equals comparison in case any are null, this will return true if they are both null
	 */
	private boolean isAnyInfoChanges(Isolate isolate) {
		// Example: every field matches except the assays, which have grown to 3 while the card
		// count last sent was 2; Integer 3 differs from 2, so the method returns true.
		return !ObjectUtils.equals(isolate.getState(), isolate.getStateSentToMyla()) ||
		!ObjectUtils.equals(isolate.getLabId(), isolate.getLabIdSentToMyla()) ||
		!ObjectUtils.equals(isolate.getIsolateNum(), isolate.getIsolateNumSentToMyla()) ||
		!ObjectUtils.equals(isolate.getMcFarlandValue(), isolate.getMcFarlandValueSentToMyla()) ||
		!ObjectUtils.equals(Integer.valueOf(isolate.getAssays().size()), isolate.getCardCountSentToMyla());
	}

	private void sendFMLAMessage(FMLAConnector conn, FMLAMessage mm)
			throws BusCommunicationException {
		// A BusCommunicationException is left to propagate to the calling method's catch block,
		// which logs it and adds an alarm.
		messageSendStrategy.sendFMLAMessage(conn, mm);
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS#sendCoreStatus(com.melvetor.common.util.status.ServerStatusEnum)
	 */
	public void sendCoreStatus(ServerStatusEnum status) {
		
		// The core status payload carries the given status along with host name, instruments and
		// server URL, like the module identifier.
		FMLAConnector conn = fmlaItConnMgr.getConnector();
		if (conn == null) {
			LOGGER.warning("Unable to connect to FMLA to send core status.");
			addAlarm(UNABLE_TO_SEND_CORE_STATUS_SYSTEM_MESSAGE);
			return;
		}

		try {

			AbstractFmlaMarshaller<ServerStatusInfo> marshaller =
					fmlaMarshallerFactory.getServerStatusMarshaller();

			FMLAMessage mm = createNewMessage(conn, marshaller.getMessageType(), marshaller.getMessageVersion());
			ServerStatusInfo serverStatusInfo =
					new ServerStatusInfo(status, conn.getApplicationIdentifier(), mm.getModuleType(),
							getComputerName(), mm.getModuleVersion(), instrumentBS.getAllInstruments(), this.serverUrl);

			mm.setContent(marshaller.marshal(serverStatusInfo));

			sendFMLAMessage(conn, mm);

			LOGGER.fine("Core status sent.");
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "Unable to send core status to FMLA.", t);
			addAlarm(UNABLE_TO_SEND_CORE_STATUS_SYSTEM_MESSAGE);
		}
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS#sendAlarmState(boolean)
	 */
	public void sendAlarmState(boolean alarmState) {
		final FMLAConnector conn = fmlaItConnMgr.getConnector();
		// Unlike the other sends, a missing connector or a failure here is only logged; no alarm
		// is added.
		if (conn == null) {
			LOGGER.warning("Error connecting to FMLA-IT for alarm state notification.");
			return;
		}

		try {
			AbstractFmlaMarshaller<AlarmStateInfo> marshaller = fmlaMarshallerFactory.getAlarmStateMarshaller();

			FMLAMessage mm = createNewMessage(conn, marshaller.getMessageType(), marshaller.getMessageVersion());
			AlarmStateInfo alarmStateInfo = new AlarmStateInfo(alarmState, conn.getApplicationIdentifier(),
					mm.getModuleType(), getComputerName(), mm.getModuleVersion(), instrumentBS.getAllInstruments(),
					this.serverUrl);

			mm.setContent(marshaller.marshal(alarmStateInfo));

			sendFMLAMessage(conn, mm);

			LOGGER.fine("Alarm status sent.");

		} catch (final Throwable t) {
			LOGGER.log(Level.WARNING, "Error sending alarm state to FMLA-IT.", t);
		}
	}

	public void purgeLocalMessageQueue() {
		// The cast requires the connection manager to return the concrete FMLAConnectorImpl, which
		// gives access to receivers and maintenance connections.
		FMLAConnectorImpl connector = (FMLAConnectorImpl) this.fmlaItConnMgr.getConnector();
		
//		PURGE AND CONSUME ALL MESSAGES IN MESSAGE AGENT QUEUE
		MessageReceiver receiver;
		try {
			receiver = connector.createMessageReceiver(true);
			// A null receive ends draining of this queue.
			FMLAMessage msg = receiver.receive(20);
			int i = 0;
			// The post-increment caps the loop at 10000 messages, so a queue that keeps filling
			// cannot hold the purge forever.
			while (msg != null && (i++) < 10000)
			{
				// Each message is acknowledged so it leaves the queue, and is logged both to
				// standard error and at severe level.
				msg.acknowledge();
				System.err.println("Purged message: " + msg.getIdFmlaIT() + ":" + msg.getContent());
				LOGGER.severe("Purged message: " + msg.getIdFmlaIT() + ":" + msg.getContent());
				msg = receiver.receive(20);
			}
			receiver.close();
		} catch (BusCommunicationException e) {
			LOGGER.severe(e.getLocalizedMessage());
		}
		
		
//		PURGE AND CONSUME ALL MESSAGES IN EMISSION QUEUE
		String emissionQueueName = connector.getConfiguration().getEmissionQueue();
		// The emission queue is reached through the maintenance message manager's plain JMS
		// connection, not through the FMLA receiver used above.
		Connection connection = connector.getMaintenanceMessageManager().getConnection();
		
		try {			
			// The emission queue is drained through a consumer, and the transacted session is
			// committed so the received messages are removed.
			Session session = connection.createSession(true, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue(emissionQueueName));

			// The JMS receive timeout is in milliseconds; draining stops at the first 20 ms wait
			// that returns no message.
			while (consumer.receive(20) != null) {
				// consumed within the transaction
			}
			session.commit();
			session.close();
			 
		} catch (Exception e1) {
			// A failure here is logged, and the queue manager purge below still runs.
			System.err.println("Error purging emission queue" + e1.getLocalizedMessage());
			LOGGER.severe("Error purging emission queue" + e1.getLocalizedMessage());
		}
		queueManager.purgeQueues();
	}

	private void addAlarm(SystemMessage systemMessage) {
		try {
			// If the alarm cannot be added, the error is logged and swallowed, so a send method's
			// failure path never throws.
			alarmBS.addFmlaItAlarm(systemMessage, 2);
		} catch (UnableToAddBSException e) {
			LOGGER.log(Level.WARNING, "Could not add an alarm.", e);
		}
	}

	private String getComputerName() throws JAXBException {
		try {
			// An UnknownHostException is rethrown as JAXBException so callers that handle
			// marshalling errors also handle a failed host name lookup.
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			throw new JAXBException("Unable to get computer name for Module Identifier.", e);
		}
	}

	private String getProductVersion() {
		try {
			// Any exception during the lookup is logged, and null is returned, so messages can
			// still be built without a version.
			String version = this.versionUtil.getProductVersionData().getVersion();
			return extractReleaseAndKnowledgeVersions(version);
		} catch (Exception ignore) {
			LOGGER.log(Level.WARNING, "Failed to get the VITEK version.", ignore);
			return null;
		}
	}
	
	/**
     * @param messageSendStrategy the messageSendStrategy to set
     */
    public void setMessageSendStrategy(FmlaItUploadMessageSendStrategy messageSendStrategy) {
	// None of the injected collaborators is null-checked before use, so each must be set before
	// the matching method is called.
	this.messageSendStrategy = messageSendStrategy;
    }

	/**
	 * @param fmlaItConnectionManager the fmlaItConnectionManager to set
	 */
	public void setFmlaItConnectionManager(FmlaItConnectionManager fmlaItConnectionManager) {
		this.fmlaItConnMgr = fmlaItConnectionManager;
	}

	/**
	 * @param queueManager the queueManager to set
	 */
	public void setQueueManager(FmlaItQueueManager queueManager) {
		this.queueManager = queueManager;
	}
	
	/**
	 * @param instrumentBS the instrumentBS to set
	 */
	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	/**
	 * @param versionUtil the versionUtil to set
	 */
	public void setVersionUtilities(VersionUtilities versionUtil) {
		this.versionUtil = versionUtil;
	}

	/**
	 * @param alarmBS the alarmBS to set
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}
	
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * @param fmlaMarshallerFactory the fmlaMarshallerFactory to set
	 */
	public void setFmlaMarshallerFactory(FmlaMarshallerFactory fmlaMarshallerFactory) {
		this.fmlaMarshallerFactory = fmlaMarshallerFactory;
	}
	
	public void setServerUrl(String serverUrl) {
		// A null or empty value is stored as it is, without URL parsing.
		if ( null == serverUrl || serverUrl.length() < 1) {
			this.serverUrl = serverUrl;
			return;
		}
		
		try {
			URL orignalUrl = new URL(serverUrl);
			int port = orignalUrl.getPort();
			if ( port < 1) {
				this.serverUrl = serverUrl;
			} else {
				String portString = ":" + port;
				this.serverUrl = serverUrl.replace(portString, "");
			}
		} catch (MalformedURLException e) {
			// On a malformed URL the field keeps its previous value.
			LOGGER.severe(e.getMessage());
		}
		
	}
	
	public String getServerUrl() {
		// Returns the stored value with the port already removed.
		return this.serverUrl;
	}
}
