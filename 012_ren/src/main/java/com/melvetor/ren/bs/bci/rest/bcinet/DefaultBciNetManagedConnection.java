package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.ConnectionEventSupport;
import com.melvetor.ren.bs.bci.protocol.TransportCallback;
import com.melvetor.ren.bs.bci.protocol.TransportCallbackSupport;
import com.melvetor.ren.bs.bci.protocol.bcinet.BciNetConnection;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.rest.BciMessageListener;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorFactory;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorImpl;
import com.melvetor.ren.bs.bci.rest.RetcodeConverterUtil;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Default implementation of the BciNetManagedConnection connection. This
 * connection is managed by the BciNetManagedConnectionFactory on behalf of the
 * BciConnectionFactory interface implementors. Its job is to send messages
 * through the BciNet connection, and to receive messages from delivered through
 * BciNet callbacks.
 * 
 */
public class DefaultBciNetManagedConnection implements BciNetManagedConnection {

    
    private static final CommonLogger logger = new CommonLogger(DefaultBciNetManagedConnection.class);
	
	/**
	 * Instance of ASConnector jar used for sending merssage to BCI Net.
	 */
	private  BciRestASConnectorImpl comManager;

	/**
	 * Link name for this connection.
	 */
	private String linkName = "";
	
	/**
	 * Analysis system name for this connection.
	 */
	private String analysisSystemName;

	/**
	 * Message encoding.
	 */
	private String messageEncoding = "";

	/**
	 * Support for the registered transport callbacks.
	 */
	private TransportCallbackSupport support = new TransportCallbackSupport();

	/**
	 * Connection instance associated with this ManagedConnection.
	 */
	private BciConnection bciNetConnection;
	
	/**
	 * Event support instance used for firing events amongst all registered
	 * listeners.
	 */
	private ConnectionEventSupport eventSupport = new ConnectionEventSupport();
	
	/**
	 * Added to the connector in the constructor and removed in destroy. The same instance must be
	 * used for both so the removal matches.
	 */
	private BciMessageListener bciMessageListener;

	/**
	 * Constructor.
	 * 
	 * @param linkName
	 *            the name of the communication channel, using BCI isTransport
	 *            protocol/terminology.
	 * @param analysisSystemName
	 *            name of the BCI Net AS to use
	 * @param messageEncoding
	 *            the encoding of messages sent on this
	 *            managed connection
	 * @throws BciIOException
	 *            if the session with the BCI REST server cannot be started
	 */
	public DefaultBciNetManagedConnection(String linkName,
			String analysisSystemName, String messageEncoding) throws BciIOException {
        
		this.linkName = linkName;
		this.analysisSystemName = analysisSystemName;
		this.messageEncoding = messageEncoding;
		
		// The callback wraps the same support instance that registerCallback fills, so callbacks
		// registered after construction still receive downloads.
		bciMessageListener = new BciCallback(support, linkName, analysisSystemName);
		
		// The connector is obtained per analysis system name, so connections for different links
		// may hold the same instance. Each connection adds its own listener to it.
		comManager = BciRestASConnectorFactory.instance()
				.getBciRestSharedASConnector(analysisSystemName);	
		
		comManager.addBciMessageListener(bciMessageListener);
		
		// Any result other than I_SUCCESS makes the constructor throw, so no instance exists
		// without a started session.
		boolean started = false;
		try {
			startSession();
			started = true;
		} finally {
			if (!started) {
				comManager.removeBciMessageListener(bciMessageListener);
			}
		}
		
	}

	/**
	 * Every connector exception is collapsed into I_SESSION_NOT_OPENED. Callers therefore always
	 * receive the exception RetcodeConverterUtil maps for that code.
	 */
	private void startSession() throws BciIOException {
	
		BciRestRetCode retCode;
		try {
			retCode = comManager.startBCIConnection();
			
		} catch (RestInternalException ie) {
			
			logger.warning("createSession()","Session not started with BCI REST server.", ie);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
				
		} catch (SessionClosedException sce){
			
			// This branch logs only the exception class and message, without the stack trace.
			logger.warning("createSession()","Session not started with BCI REST server. " 
					+ sce.getClass().getSimpleName() + ": "+ sce.getMessage());
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
			
		} catch (IOException e) {
			
			logger.warning("createSession()", "Session not started with BCI REST server.", e);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
			
		}
		
		if (retCode == BciRestRetCode.I_SUCCESS) {
			
			logger.info("createSession()", "Session started with BCI REST server.");
			
		} else {
		
			throw RetcodeConverterUtil.mapCodeToException(retCode, linkName);
		}
		
	}


	
	
	/**
	 * Each exception path fires a connection error event before throwing. The factory reacts by
	 * destroying this connection, which drops it from the factory's map.
	 */
	public void sendMessage(String message) throws BciIOException {
	
		BciRestRetCode retCode = BciRestRetCode.I_SUCCESS;
	
		try {
			
			logger.info("sendMessage()","Managed connection sending message from link "	+ linkName + " : " + message);
			
			retCode = comManager.sendMessage(message,linkName, messageEncoding );

			
		} catch (RestInternalException e) {
			
			// event type 0: connection error
			eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));

			logger.warning("sendMessage()", "REST error sending message to BCI Net for link "+  linkName, e);

			throw new BciIOException(
					"REST error sending message to BCI Net for link "
							+ linkName,
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		
		} catch (SessionClosedException e) {
			
			eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));

			logger.warning("sendMessage()", "REST error sending message to BCI Net for link " + linkName, e);

			throw new BciIOException(
					"REST error sending message to BCI Net for link "
							+ linkName,
							RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		
		} catch (UnsupportedEncodingException e) {
		
			eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));

			logger.warning("sendMessage()", "REST error sending message to BCI Net for link (bad encoding) " + linkName, e);
		
			throw new BciIOException("CORBA error sending message to BCI RS-232 for link (bad encoding) "
							+ linkName,
							RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		
		}

		// A non-success return code throws the mapped exception without firing the error event, so
		// the connection stays registered.
		if (retCode != BciRestRetCode.I_SUCCESS) {
		
			throw RetcodeConverterUtil.mapCodeToException(retCode, linkName);
			
		}

	}

	public void registerCallback(TransportCallback callback) {
		
		 support.registerCallback(callback);
	}

	public BciConnection getConnection() throws ResourceException {
		
		// Each call creates a new BciNetConnection and overwrites the previously stored one.
		bciNetConnection = new BciNetConnection(this);
		return bciNetConnection;
	}

	public void cleanup() throws ResourceException {
	}

	/**
	 * Fires the closed event first so the factory drops this connection from its map even if the
	 * connector calls fail afterwards. Every Throwable is logged and swallowed, so destroy never
	 * throws.
	 */
	public void destroy() {
		
		logger.info("destroy()","REST session ended for comManager on link "
						+ linkName + " | " + analysisSystemName
						+ ".  Closing connection resources");

		try {
			// event type 1: connection closed
			eventSupport.connectionClosed(new ConnectionEvent(this, 1));
			
			comManager.removeBciMessageListener(bciMessageListener);
			
			comManager.stopBCIConnection();
			
		} catch (Throwable t) {

			logger.warning("destroy()", "Error destroying connection for link "
							+ linkName + " | " + analysisSystemName + "\n", t);
		}
	}

	public void addConnectionEventListener(
			ConnectionEventListener connectionEventListener) {
		eventSupport.addConnectionEventListener(connectionEventListener);
	}

	public void removeConnectionEventListener(
			ConnectionEventListener connectionEventListener) {
		eventSupport.removeConnectionEventListener(connectionEventListener);
	}

	/**
	 * Accessor for the link name designator of this BciNetManagedConnection
	 * instance.
	 * 
	 * @return the link name
	 */
	public String getLinkName() {
		return linkName;
	}

	@Override
	public boolean isComManagerDisconnected() {
		// This reflects the connector's session state, not anything specific to this link.
		return !comManager.isSessionOpened();
	}

	public void unregisterCallback(TransportCallback callback) {
		support.unregisterCallback(callback);
		
	}
	
}
