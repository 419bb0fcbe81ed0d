/*
 * Extends the library's REST connector so that each incoming message goes to a listener chosen by
 * link name, and server notifications go to every registered change listener. Messages are decoded
 * into text with the receive charset before delivery. Start and stop check the session state
 * first, so repeated calls do no extra work.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.share.logging.CommonLogger;

import fr.melvetor.bcinet.rest.client.BciRestASConnector;
import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.ExchangeDataFormat;
import fr.melvetor.bcinet.rest.commons.InstrumentType;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BciRestASConnectorImpl extends BciRestASConnector {

    private static final CommonLogger logger = new CommonLogger(BciRestASConnectorImpl.class);

    /**
     * A copy-on-write list, so notification loops see a stable snapshot while listeners are added
     * or removed concurrently.
     */
    private List<BciChangeListener> bciChangeListeners = new CopyOnWriteArrayList<BciChangeListener>();
    /**
     * Keyed by link name, so each link has at most one message listener.
     */
    private Map<String, BciMessageListener> bciMessageListeners = new ConcurrentHashMap<String, BciMessageListener>();

    public BciRestASConnectorImpl(InstrumentType instrumentType, String instrumentId, String instrumentSerialNumber, List<String> activeTests, ExchangeDataFormat exchangeDataFormat, String instrumentHost, int instrumentPort, String bciServerHost, int bciServerPort, int httpConnectionTimeout) {
        super(instrumentType, instrumentId, instrumentSerialNumber, activeTests, exchangeDataFormat, instrumentHost, instrumentPort, bciServerHost, bciServerPort, httpConnectionTimeout);
    }

    @Override
    public BciRestRetCode onMessageRecieve(byte[] msgData, String source) {
        // The source is matched against listener link names; without a match the message is not
        // decoded, and I_UNKNOWN_LINK is returned.
        BciMessageListener msgListener = bciMessageListeners.get(source);
        if (msgListener != null) {
            String message = decodeReceivedMessage(msgData, BciRestConstants.MESSAGE_RECEIVE_DECODING);
            return msgListener.messageReceived(source, message);
        } else {
            logger.warning("onMessageRecieve()", "BciMessageListener with link name \"" + source + "\" is not registered");
        }
        return BciRestRetCode.I_UNKNOWN_LINK;
    }
    /**
     * An unsupported charset name is logged as fatal and rethrown as an unchecked exception,
     * because the message cannot be delivered.
     */
    private static String decodeReceivedMessage(byte[] msgData, String charsetName) {
        try {
            String ret = new String(msgData, charsetName);
            return ret;
        } catch (UnsupportedEncodingException ex) {
            String msg = "Failed to decode received byte[] using charset " + charsetName + '.';
            logger.fatal("decodeReceivedMessage()", msg, ex);
            throw new RuntimeException(msg, ex);
        }
    }

    @Override
    public void onAlarmRaised(BciRestAlarm alarm) {
        logger.debug("AlarmRaised()", "Received ALARM notification from BCI server: " + alarm);
        for (BciChangeListener bciChangeListener : bciChangeListeners) {
            bciChangeListener.onError(alarm);
        }
    }

    @Override
    public void onConfigurationChanged() {
        logger.debug("ConfigurationChangeNotify()", "Received CONFIGURATION change notification from BCI server.");
        for (BciChangeListener bciChangeListener : bciChangeListeners) {
            bciChangeListener.onConfigChange();
        }
    }

    @Override
    public void onLisStartedOrStoped() {
        logger.debug("LisServerStartedOrStopped()", "Received LIS Server Started/Stopped change notification from BCI server.");
        for (BciChangeListener bciChangeListener : bciChangeListeners) {
            bciChangeListener.onStatusChange();
        }
    }

    /**
     * Only logged; no change listener is told about the shutdown.
     */
    @Override
    public void onConnectionShutdown() {
        logger.debug("ConnectionShutdown()()", "Received Connection Shutdown notification from BCI server.");
    }

    public void addBciChangeListener(BciChangeListener bciChangeListener) {
        bciChangeListeners.add(bciChangeListener);
    }

    public void removeBciChangeListener(BciChangeListener bciChangeListener) {
        bciChangeListeners.remove(bciChangeListener);
    }

    /**
     * Registers the listener under its link name, replacing any listener registered for that link name.
     */
    public void addBciMessageListener(BciMessageListener bciChangeListener) {
        bciMessageListeners.put(bciChangeListener.getLinkName(), bciChangeListener);
    }

    /**
     * Removes the entry only if this exact listener is still registered, so a newer listener that
     * replaced it under the same link name stays.
     */
    public void removeBciMessageListener(BciMessageListener bciMessageListener) {
        bciMessageListeners.remove(bciMessageListener.getLinkName(), bciMessageListener);
    }

    @Override
    public synchronized void stopBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        if (isSessionOpened()) {
            super.stopBCIConnection();
        }
    }

    @Override
    public synchronized BciRestRetCode startBCIConnection() throws IOException, RestInternalException, SessionClosedException {
        if (!isSessionOpened()) {
            return super.startBCIConnection();
        }
        return BciRestRetCode.I_SUCCESS;
    }
}
