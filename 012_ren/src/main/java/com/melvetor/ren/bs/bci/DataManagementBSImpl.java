/*
 * Acts as the data management entry point: on the first startBci it builds and wires the link
 * manager, callback support, serial and network connection factories and the BCI resource adapter,
 * then starts the adapter. Outgoing results are routed by the configured external communication
 * option to the FmlaIt manager, the HL7 manager or the BCI link manager. Incoming messages and
 * errors from the link manager come back through onMessage and onError and are fanned out to the
 * registered callbacks. The setters must run before startBci, and registerCallback and BCI-bound
 * sendResults need a prior startBci, because linkMgr and callbackSupport exist only after setup.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.protocol.BciResourceAdapter;
import com.melvetor.ren.bs.bci.protocol.DefaultBootstrapContext;
import com.melvetor.ren.bs.bci.queue.BciQueuedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.BciLinkAdminManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorFactory;
import com.melvetor.ren.bs.bci.rest.BciRs232ManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.DefaultBciRs232ManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.bcinet.BciNetManagedConnectionFactory;
import com.melvetor.ren.bs.bci.rest.bcinet.BciNetStatusConnectionImpl;
import com.melvetor.ren.bs.bci.rest.bcinet.DefaultBciNetManagedConnectionFactory;
import com.melvetor.ren.bs.bci.wo.DataManagementCallback;
import com.melvetor.ren.bs.bci.wo.DataManagementCallbackSupport;
import com.melvetor.ren.bs.bci.wo.LinkMgr;
import com.melvetor.ren.bs.bci.wo.LinkMgrImpl;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

import fr.melvetor.pepito.fwk.bs.BSErrorException;

import org.springframework.transaction.annotation.Transactional;

/**
 * DataManagementBSImpl is the entry point of the data management manager component<br>
 * <br>
 * Implementation:<br>
 * . implementation of the interface of the data management component<br>
 * . implementation of the data management callback (called by the link manager)<br>
 * <br>
 * The linkMgr component and the BCI resource adapter are instantiated here on the first start.
 * 
 */
public class DataManagementBSImpl implements DataManagementBS, DataManagementCallback {

	private static final CommonLogger logger = new CommonLogger(DataManagementBSImpl.class);

	/**
	 * Created in configResourceAdapter, so it stays null until the first startBci.
	 */
	private LinkMgr linkMgr;

	/**
	 * Also created only during setup; it holds the callbacks that onMessage and onError forward
	 * to.
	 */
	private DataManagementCallbackSupport callbackSupport;

	/**
	 * Doubles as the marker that setup has already run: a non-null adapter makes
	 * configResourceAdapter return at once and makes stopBci act.
	 */
	private BciResourceAdapter resourceAdapter;

	private BciRs232ManagedConnectionFactory bciSerialManagedConnectionFactory;

	private BciLinkAdminManagedConnectionFactory bciSerialadminFactory;

	private BciNetManagedConnectionFactory bciNetManagedConnectionFactory;

	private BciConfigBS bciConfigBS;

	private GeneralConfigBS generalConfigBS;

	private FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;

	private BciConfigurationSynchronizer bciConfigurationSynchronizer;

	private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;

	public void setBciConfigBS(BciConfigBS cfgMgr) {
		this.bciConfigBS = cfgMgr;
	}

    public void setGeneralConfigBS(GeneralConfigBS bciConfig) {
        this.generalConfigBS = bciConfig;
    }

	public void setBciConfigurationSynchronizer(BciConfigurationSynchronizer bciConfigurationSynchronizer) {
		this.bciConfigurationSynchronizer = bciConfigurationSynchronizer;
	}

	/**
	 * Being synchronized, combined with the null check below, makes the wiring run once even if
	 * startBci is called concurrently or repeatedly.
	 */
	private synchronized void configResourceAdapter() throws BSErrorException {
		if (resourceAdapter != null) {
			return;
		}
		logger.fine("Activating DataManagementBS");

		try {
		    // Gives the shared connector factory instance the same configuration component that
		    // the link manager and connection factories receive.
		    BciRestASConnectorFactory.instance().setBciConfigBS(bciConfigBS);

			linkMgr = new LinkMgrImpl(new BciQueuedConnectionFactory(), bciConfigBS);
			callbackSupport = new DataManagementCallbackSupport();

			// From here on the link manager reports back to this object's onMessage and onError,
			// which rely on callbackSupport created on the line above.
			linkMgr.registerCallback(this);

			bciSerialManagedConnectionFactory = new DefaultBciRs232ManagedConnectionFactory(bciConfigBS);
			bciSerialManagedConnectionFactory.createConnectionFactory();
            bciSerialadminFactory = new BciLinkAdminManagedConnectionFactory();

            bciNetManagedConnectionFactory = new DefaultBciNetManagedConnectionFactory(bciConfigBS);
            bciNetManagedConnectionFactory.createConnectionFactory();

            final BciNetStatusConnectionImpl bciNetStatusConnection = new BciNetStatusConnectionImpl();

			// The adapter takes both connection factories and the status connection, and the lines
			// after it give the configuration component and factories references back to the
			// adapter, so the two sides point at each other.
			resourceAdapter = new BciResourceAdapter(
			        bciSerialadminFactory,
			        bciSerialManagedConnectionFactory,
			        bciNetManagedConnectionFactory,
			        bciNetStatusConnection,
			        bciConfigBS,
			        new DefaultBootstrapContext());

			// Configuration changes and network status updates are delivered to the adapter from
			// now on.
			bciConfigBS.setBciChangeListener(resourceAdapter);
			bciConfigBS.setBciNetStatus(resourceAdapter);
			bciSerialManagedConnectionFactory.setResourceAdapter(resourceAdapter);
            bciNetManagedConnectionFactory.setResourceAdapter(resourceAdapter);
			resourceAdapter.setConfigSynchronizer(bciConfigurationSynchronizer);
		} catch (ResourceException e) {
			// A failure here leaves resourceAdapter null, so a later startBci attempts the full
			// setup again.
			throw new BSErrorException(e);
		}
	}

	@Override
	@Transactional
	public void startBci() {
		// configResourceAdapter is synchronized to prevent any multiple instantiations
		try {
			// Setup happens only on the first call, but start is invoked on the adapter on every
			// call.
			configResourceAdapter();
			resourceAdapter.start();
		} catch (ResourceException e) {
			throw new BSErrorException(e);
		}
	}

	@Override
	public void stopBci() {
		// Calling stop before any successful start does nothing, because the adapter is still
		// null.
		if (resourceAdapter != null) {
			resourceAdapter.stop();
		}
	}

	/**
	 *  @see DataManagementBS#sendResults(DataManagementUpdateInfo)
	 */
    @Override
    public boolean sendResults(DataManagementUpdateInfo data) throws DataManagementCompositeException {
        logger.debug("sendResults()", "Sending results for culture " + data.getCultureInfo().getId());

        // Stays false when the option is MYLA or HL7 and the data is not preliminary, for example
        // a final result under HL7, which is then not sent anywhere.
        boolean sendRequested = false;
        ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigBS.getExtCommunicationOption();

        // Any option other than MYLA or HL7 falls through to the BCI link manager; a null option
        // from the configuration would throw a NullPointerException at this equals call.
        if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
            if (data.isPreliminary()) {
                sendRequested = fmlaItUploadMessageManagerBS.sendResults(data);
            }
        } else if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
            if (data.isPreliminary()) {
                sendRequested = hlsUploadMessageManagerBS.sendResults(data);
            }
        } else {
            logger.debug("sendResults", "Results are initially being processed for upload to BCI.");
            sendRequested = linkMgr.sendResults(data);
        }

        return sendRequested;
    }

	/**
	 * @see DataManagementBS#registerCallback(DataManagementCallback)
	 */
	@Override
	public void registerCallback(DataManagementCallback callback) {
		logger.debug("registerCallback()", "Registering DataManagementCallback");
		callbackSupport.registerCallback(callback);
	}

	/**
	 * @see DataManagementBS#unregisterCallback(DataManagementCallback)
	 */
    @Override
    public void unregisterCallback(DataManagementCallback callback) {
    	// The null check keeps an unregister before startBci harmless, whereas registerCallback
    	// dereferences callbackSupport without a check.
    	if (callbackSupport != null) {
			callbackSupport.unregisterCallback(callback);
    	}
    }

    /**
     * @see DataManagementCallback#onMessage(DataManagementDownloadInfo)
     */
	@Override
    public void onMessage(DataManagementDownloadInfo info) {
        logger.debug("onMessage()", "Sending message to callbacks");
        callbackSupport.onMessageCallback(info);
    }

	/**
	 * @see DataManagementCallback#onError(DataManagementException)
	 */
	@Override
    public void onError(DataManagementException ex) {
		// Callbacks receive the populated copy returned here, not the original exception.
		DataManagementException populatedException = ex.createPopulatedException();
		sendError(populatedException);
	}

	private void sendError(DataManagementException populatedException) {
		// The return value is the number of callbacks that were notified; zero means no one
		// received the error, so it is logged as a warning and its stack trace printed rather than
		// silently dropped.
		int numCallbacks = callbackSupport.onErrorCallback(populatedException);
        if (numCallbacks == 0) {
            logger.warning("onError()", populatedException.getLocalizedMessage(), populatedException);
            populatedException.printStackTrace();
        }
	}

    /**
     * @param fmlaItUploadMessageManagerBS the fmlaItUploadMessageManagerBS to set
     */
    public void setFmlaItUploadMessageManagerBS(FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
        this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
    }

    public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
        this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
    }

}
