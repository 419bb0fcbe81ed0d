/*
 * Runs a background thread that polls the FMLA-IT download connector for messages of the current
 * unmarshaller's type, waiting up to five minutes per receive, and applies each message to
 * patient, test request and isolate data. start() turns on the shared fmlaItMode flag and either
 * launches the thread or wakes it from the lock object; suspendThread() or a missing connector
 * turns the flag off, so the loop parks in waitLockObject(). consume() decides for each kind of
 * failure whether to raise an alarm and acknowledge the message or to leave it unacknowledged for
 * a later attempt. prepareToConsume() and waitForConsumeNSeconds() let a caller block until the
 * loop finishes one poll cycle, using the messageConsumed flag that run() sets. The connection
 * manager is used on the first loop pass, so the setters have to be called before start().
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.MessageReceiver;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.protocol.TaskLockObject;
import com.melvetor.ren.bs.fmlait.FmlaItConnectionManager;
import com.melvetor.ren.bs.fmlait.FmlaItSystemMessageCode;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.bci.DataDownloadUpdateHelper;
import com.melvetor.ren.ds.hls.TestRequestDS;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

/**
 * Class to consume and process messages from the FMLA-IT download messaging server.
 */
public class FmlaItDownloadMessageConsumer extends Thread {

    /** The Constant MINUTES_5. */
    private static final int MINUTES_5 = 300000;

    /** The Constant LOGGER. */
    private static final CommonLogger LOGGER = new CommonLogger(FmlaItDownloadMessageConsumer.class);

    /** The Constant UNABLE_TO_CONNECT_FOR_DOWNLOAD_SYSTEM_MESSAGE. */
    private static final SystemMessage UNABLE_TO_CONNECT_FOR_DOWNLOAD_SYSTEM_MESSAGE = new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_CONNECT_FOR_DOWNLOAD);

    /** The Constant DOWNLOADED_MESSAGE_INVALID_SYSTEM_MESSAGE. */
    private static final SystemMessage DOWNLOADED_MESSAGE_INVALID_SYSTEM_MESSAGE = new SystemMessage(FmlaItSystemMessageCode.DOWNLOADED_MESSAGE_INVALID);

    /** The fmla it conn mgr. */
    private FmlaItConnectionManager fmlaItConnMgr;

    /** The data download update helper. */
    private DataDownloadUpdateHelper dataDownloadUpdateHelper;

    /** The alarm ds. */
    private AlarmDS alarmDS;

    /** The test request ds. */
    private TestRequestDS testRequestDS;

    /** The fmla it mode. */
    private boolean fmlaItMode = false;

    /** The lock object. */
    private final TaskLockObject lockObject = new TaskLockObject();

    /** The message consumed. */
    private boolean messageConsumed = false;

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#start()
     */
    @Override
    public synchronized void start() {

        // The flag is set before starting or notifying, so the loop sees polling as enabled as
        // soon as it runs or wakes.
        fmlaItMode = true;

        // A Thread can only be started once, and calling super.start() on a live thread throws
        // IllegalThreadStateException, so a second call only wakes the loop parked in
        // waitLockObject().
        if (!isAlive()) {
            super.start();
        } else {
            notifyLockObject();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // The user name is set before the first message is handled, so every update the loop makes
        // carries it.
        setThreadUser();

        // The loop has no exit: it polls while fmlaItMode is true and blocks on the lock object
        // while it is false.
        while (true) {
            if (fmlaItMode) {
                // A null connector raises an alarm and suspends the loop until start() is called
                // again.
                FMLAConnector conn = fmlaItConnMgr.getConnector();
                if (conn != null) {
                    FMLAMessage message = null;
                    MessageReceiver receiver = null;

                    try {
                        // The unmarshaller is fetched and the receiver rebuilt on every pass; the
                        // selector admits only messages whose JMSType equals the unmarshaller's
                        // message type.
                        AbstractFmlaUnmarshaller<?, DataManagementDownloadInfo> unmarshaller = FmlaUnmarshallerFactory.getInstance().getFmlaRequestUnmarshaller();
                        receiver = conn.createMessageReceiver(false, "JMSType='" + unmarshaller.getMessageType() + "'");

                        LOGGER.debug("run", "Polling messages of type: " + unmarshaller.getMessageType());

                        // Blocks for up to 300000 ms (five minutes); a null result is still handed
                        // to consume(), which only logs it.
                        message = receiver.receive(MINUTES_5);
                        consume(message, unmarshaller);
                    } catch (Throwable t) {
                        LOGGER.info("run", "Downloaded FMLA-IT message is invalid.", t);
                        addAlarm(DOWNLOADED_MESSAGE_INVALID_SYSTEM_MESSAGE);
                        acknowledgeMessage(message);
                    } finally {
                        // The receiver is closed on every pass, and close errors are swallowed so
                        // they cannot end the endless loop.
                        if (receiver != null) {
                            try {
                                receiver.close();
                            } catch (Throwable e) {
                                // ignore
                            }
                        }

                        // Set after every pass, whether a message arrived, failed or timed out;
                        // waitForConsumeNSeconds() polls this flag.
                        messageConsumed = true;
                    }
                } else {
                    addAlarm(UNABLE_TO_CONNECT_FOR_DOWNLOAD_SYSTEM_MESSAGE);
                    fmlaItMode = false;
                }
            } else {
                // With polling disabled, the thread blocks here until start() notifies the lock
                // object.
                waitLockObject();
            }
        }
    }

    /**
     * Consume.
     * 
     * @param message
     *            the message
     */
    protected <T> void consume(FMLAMessage message, AbstractFmlaUnmarshaller<T, DataManagementDownloadInfo> unmarshaller) {

        LOGGER.debug("consume", "Received FMLA-IT message");

        // A message is skipped if it is null or if suspendThread() cleared the flag during the
        // receive; a skipped message is not acknowledged.
        if ((message != null) && fmlaItMode) {
            // If the session never reaches a connectable status, the message is only logged and
            // left unacknowledged, so it is not lost.
            if (BSLookupUtil.getSessionBS().waitForConnectableStatus()) {

                LOGGER.debug("consume", "Message received: " + message);
                // The raw message content is written in full to the separate "MessageLog" logger.
                java.util.logging.Logger.getLogger("MessageLog").info(message.getContent());

                try {

                    // The message is acknowledged only after processMessage() returns normally;
                    // each handler below decides separately.
                    processMessage(message, unmarshaller);
                    acknowledgeMessage(message);
                } catch (IsolateOptimisticLockException e) {
                    LOGGER.info("consume", "One or more of the isolates affected by message " + message
                            + " was updated by another user.  The message will be retried on the next run.", e);
                } catch (JAXBException e) {
                    LOGGER.warning("consume", "Error unmarshalling FMLA-IT message: " + message, e);

                    // No unmarshalled object exists at this point, so the identifier for the alarm
                    // is taken from the raw content.
                    String xmlIdentifier = unmarshaller.getXmlIdentifier(message.getContent());

                    SystemMessage sysMsg = new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_PARSE_DOWNLOAD_MESSAGE, new Serializable[] { xmlIdentifier });
                    addAlarm(sysMsg);

                    acknowledgeMessage(message);
                } catch (InvalidFieldValueException e) {
                    LOGGER.warning("consume", "Error validating FMLA-IT message: " + message, e);

                    String xmlIdentifier = unmarshaller.getXmlIdentifier(message.getContent());

                    // The offending field value, the FMLA_IT source code and the identifier become
                    // the parameters of the invalid-character system message.
                    BciMarshallingException be = new BciMarshallingException("FMLA download message contains invalid characters [" + e.getFieldValue() + "]\n",
                            new SystemMessage(BciSystemMessageCode.MESSAGE_CONTAINS_INVALID_CHARACTER, new Serializable[] { e.getFieldValue(), BciAlarmSourceEnum.FMLA_IT.getCode(),
                                    xmlIdentifier }));

                    addFmlaInfoToBciMarshallingException(be, xmlIdentifier);
                    // The alarm text comes from the populated exception, after it has been tagged
                    // with the FMLA_IT source and link name.
                    addAlarm(be.createPopulatedException().getLocalSystemMessage());
                    acknowledgeMessage(message);
                } catch (SystemException ex) {
                    LOGGER.warning("consume", "Error processing FMLA-IT message: " + message + "\n", ex);
                    // Add an alarm
                    addAlarm(ex.getSystemMessage());
                    acknowledgeMessage(message);
                } catch (Throwable t) {
                    LOGGER.fatal("consume", "Error processing FMLA-IT download message: " + message + "\n", t);
                    String xmlIdentifier = unmarshaller.getXmlIdentifier(message.getContent());
                    SystemMessage sysMsg = new SystemMessage(FmlaItSystemMessageCode.UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE, new Serializable[] { xmlIdentifier });
                    addAlarm(sysMsg);

                    acknowledgeMessage(message);
                }
            } else {
                // Not acknowledged, so the message stays on the queue for a later pass.
                LOGGER.info("consume", "Core not in connectable state.  Postponing processing of message: " + message.getMessageControlId());
            }
        } else {
            LOGGER.debug("consume", "Message not consumed");

            // The guard keeps the extra diagnostic strings from being built unless FINE logging is
            // enabled.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.debug("consume", "Message null? " + (message == null));
                LOGGER.debug("consume", "FMLA-IT enabled? " + fmlaItMode);
            }
        }
    }

    /**
     * Acknowledge message.
     * 
     * @param message
     *            the message
     */
    private void acknowledgeMessage(FMLAMessage message) {
        // The message is null when the receive returned nothing or failed before a message
        // arrived; acknowledge errors are logged, not thrown, so callers inside catch and finally
        // blocks continue.
        if (message != null) {

            try {
                message.acknowledge();
            } catch (Throwable t) {
                LOGGER.warning("run", "FMLA-IT message could not be acknowledged.", t);
            }
        }
    }

    /**
     * Wait lock object.
     */
    private void waitLockObject() {
        synchronized (lockObject) {
            try {
                // The flag is checked again inside the lock, so a pass that finds polling
                // re-enabled does not block.
                if (!fmlaItMode) {
                    // Woken by notifyLockObject() from start(); the loop then reads fmlaItMode
                    // again.
                    lockObject.wait();
                }
            } catch (Throwable t) {
                LOGGER.debug("run", "Could not wait", t);
            }
        }
    }

    /**
     * Notify lock object.
     */
    private void notifyLockObject() {
        synchronized (lockObject) {
            try {
                // Only the run thread waits on this object, so a single notify is enough to wake
                // it.
                lockObject.notify();
            } catch (Throwable t) {
                LOGGER.debug("run", "Could not notify", t);
            }
        }
    }

    /**
     * Suspend thread.
     */
    public void suspendThread() {
        // Clearing the flag does not interrupt a receive in progress: that receive can run for up
        // to five minutes, consume() then skips its message, and the next pass parks.
        fmlaItMode = false;
    }

    /**
     * Sets the thread user. Downloads from FMLA-IT are to appear as if they are a user named Download
     */
    private void setThreadUser() {
        RequestSourceIdentifier.instance().setUsername("Download");
    }

    /**
     * Adds the alarm.
     * 
     * @param systemMessage
     *            the system message
     */
    private void addAlarm(SystemMessage systemMessage) {
        try {
            // Failures to store the alarm are logged and not thrown, so they never escape into
            // consume()'s handlers or the run loop.
            alarmDS.addFmlaItAlarm(systemMessage, 2);
        } catch (RenDSInternalException e) {
            LOGGER.warning("addAlarm", "Could not add an alarm", e);
        }
    }

    /**
     * Process message.
     * 
     * @param fmlaItMessage
     *            the fmla it message
     * @throws JAXBException
     * @throws InvalidFieldValueException
     * @throws SystemException
     */
    private <T> void processMessage(FMLAMessage fmlaItMessage, AbstractFmlaUnmarshaller<T, DataManagementDownloadInfo> unmarshaller) throws JAXBException,
            SystemException {

        // First the content is unmarshalled, then the unmarshaller's filter is applied, and only
        // accepted requests are transformed and applied.
        T requestXT;

        // Unmarshall the XML into an object graph
        requestXT = unmarshaller.unmarshal(fmlaItMessage.getContent());

        // Only process the request if the unmarshaller accepts it
        if (unmarshaller.isMessageForProcessing(requestXT)) {

            // Transform the request into a DataManagementDownloadInfo
            DataManagementDownloadInfo info = unmarshaller.transform(requestXT);

            // Patient data is updated first; a BciMarshallingException there is reported inside
            // updatePatient() and does not stop the test request and isolate updates.
            updatePatient(info, fmlaItMessage, unmarshaller);

            // A test request is stored only when the message version equals the V6 code, compared
            // case-insensitively.
            if (unmarshaller.getMessageVersion().equalsIgnoreCase(FmlaItMessagingVersionEnum.V6.getCode())) {
                // Add the test request to the database
                testRequestDS.addTestRequest(info.getTestRequestInfo());
            }

            // Update the associated isolates, passing along the raw message content
            dataDownloadUpdateHelper.updateIsolate(info.getDownloadIsolateInfo(), true, 5, BciAlarmSourceEnum.FMLA_IT.getCode(), BciAlarmSourceEnum.FMLA_IT, fmlaItMessage.getContent());

        } else {
            // A rejected request returns normally, so consume() still acknowledges it.
            LOGGER.info("processMessage", "Not processing message unless action code is A or N.");
        }
    }

    /**
     * Update patient.
     * 
     * @param info
     *            the info
     * @param fmlaItMessage
     *            the fmla it message
     * @throws SystemException
     */
    private <T> void updatePatient(DataManagementDownloadInfo info, FMLAMessage fmlaItMessage, AbstractFmlaUnmarshaller<T, DataManagementDownloadInfo> unmarshaller)
            throws SystemException {
        try {
            // Only BciMarshallingException is handled here; any other SystemException propagates
            // to consume(), which raises an alarm and acknowledges the message.
            dataDownloadUpdateHelper.updatePatient(info, BciAlarmSourceEnum.FMLA_IT);

        } catch (BciMarshallingException e) {
            String xmlIdentifier = unmarshaller.getXmlIdentifier(fmlaItMessage.getContent());
            addFmlaInfoToBciMarshallingException(e, xmlIdentifier);
            // The failure is reported through the helper and not rethrown, so processing of the
            // same message continues.
            dataDownloadUpdateHelper.reportDownloadFailure(e);
        }
    }

    /**
     * Adds the fmla info to bci marshalling exception.
     * 
     * @param e
     *            the e
     * @param xmlIdentifier
     *            the xml identifier
     */
    private void addFmlaInfoToBciMarshallingException(BciMarshallingException e, String xmlIdentifier) {
        // The FMLA_IT code is used as both the alarm source and the link name, and the XML
        // identifier is stored as the unencoded message.
        e.setBciAlarmSource(BciAlarmSourceEnum.FMLA_IT.getCode());
        e.setLinkName(BciAlarmSourceEnum.FMLA_IT.getCode());
        e.setUnencodedMessage(xmlIdentifier);
    }

    /**
     * Sets the fmla it connection manager.
     * 
     * @param fmlaItConnMgr
     *            the fmlaItConnMgr to set
     */
    public void setFmlaItConnectionManager(FmlaItConnectionManager fmlaItConnMgr) {
        this.fmlaItConnMgr = fmlaItConnMgr;
    }

    /**
     * Sets the alarm ds.
     * 
     * @param alarmDS
     *            the alarmDS to set
     */
    public void setAlarmDS(AlarmDS alarmDS) {
        this.alarmDS = alarmDS;
    }

    /**
     * Sets the test request ds.
     * 
     * @param testRequestDS
     *            the testRequestDS to set
     */
    public void setTestRequestDS(TestRequestDS testRequestDS) {
        this.testRequestDS = testRequestDS;
    }

    /**
     * Sets the data download update helper.
     * 
     * @param dataDownloadUpdateHelper
     *            the dataDownloadUpdateHelper to set
     */
    public void setDataDownloadUpdateHelper(DataDownloadUpdateHelper dataDownloadUpdateHelper) {
        this.dataDownloadUpdateHelper = dataDownloadUpdateHelper;
    }

    /**
     * Prepare to consume.
     */
    public void prepareToConsume() {
        // Clears any flag left over from an earlier pass, so a following waitForConsumeNSeconds()
        // does not return before a new cycle completes.
        messageConsumed = false;
    }

    /**
     * Wait for consume n seconds.
     * 
     * @param n
     *            the n
     * @return the number of seconds waited
     */
    public int waitForConsumeNSeconds(int n) {
        // Counts whole seconds: the flag is checked before each one-second sleep. For example,
        // with n = 3 and the flag set during the second sleep, waited goes 1, 2 and the method
        // returns 2; if the flag is never set it returns 3. If n is 0 or less, it returns 0
        // without sleeping.
        LOGGER.info("waitForConsumeNSeconds", "Start waiting for " + n);
        int waited = 0;

        while ((waited < n) && !messageConsumed) {
            try {
                // The counter is incremented before sleeping, so an interrupted sleep still counts
                // as one second.
                waited++;
                sleep(1000);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // The flag is reset on exit, so the next wait needs a fresh pass of the loop.
        messageConsumed = false;
        LOGGER.info("waitForConsumeNSeconds", "Waited " + waited + " seconds of " + n);

        return waited;
    }
}
