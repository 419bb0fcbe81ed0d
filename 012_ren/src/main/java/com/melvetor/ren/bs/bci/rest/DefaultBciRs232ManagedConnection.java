/*
 * Wraps a REST connector, borrowed for one link name, into a managed connection that sends text
 * messages, passes incoming ones to registered transport callbacks, and reports errors and closure
 * to connection event listeners. The constructor borrows the connector, attaches a BciCallback
 * bound to the shared callback support, and starts the REST session. If the start fails, it
 * detaches the callback and hands the connector back before rethrowing. sendMessage forwards to
 * the connector and turns any non-success code into an exception through RetcodeConverterUtil.
 * destroy detaches the listener, stops the session, fires a closed event and, in its finally
 * block, returns the connector to the factory.
 */
package com.melvetor.ren.bs.bci.rest;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciRs232Connection;
import com.melvetor.ren.bs.bci.protocol.ConnectionEventSupport;
import com.melvetor.ren.bs.bci.protocol.TransportCallback;
import com.melvetor.ren.bs.bci.protocol.TransportCallbackSupport;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEvent;
import com.melvetor.ren.bs.bci.resource.spi.ConnectionEventListener;
import com.melvetor.ren.bs.bci.rest.bcinet.BciCallback;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * @see BciConnection
 * @see BciRestASConnectorImpl
 * 
 */
public class DefaultBciRs232ManagedConnection implements BciRs232ManagedConnection
{
	private static final CommonLogger logger = new CommonLogger(DefaultBciRs232ManagedConnection.class);

	/**
	 * Held from construction until destroy; every send, session start and stop goes through this
	 * one connector.
	 */
	private BciRestASConnectorImpl comManager;
	private String linkName;
	private String messageEncoding;
	/**
	 * The same instance is given to the BciCallback, so callbacks registered later through
	 * registerCallback still receive messages that arrive on the connector.
	 */
	private TransportCallbackSupport support = new TransportCallbackSupport();
	/**
	 * Keeps only the wrapper most recently returned by getConnection; each call overwrites it.
	 */
	private BciConnection bciSerialConnection;
	/**
	 * Listeners here are told about send failures and about a successful close; the factory in
	 * this document reacts to both.
	 */
	private ConnectionEventSupport eventSupport = new ConnectionEventSupport();
	private BciMessageListener bciMessageListener;

	public DefaultBciRs232ManagedConnection(String linkName, String analysisSystemName, String messageEncoding) throws BciIOException
	{
		this.linkName = linkName;
		this.messageEncoding = messageEncoding;
		// Built before the listener is attached to the connector, so it is ready before any
		// message can arrive.
		bciMessageListener = new BciCallback(support, linkName, analysisSystemName);
		// Borrowed from the connector factory; destroy() hands it back, or this constructor if the session does not start.
		comManager = BciRestASConnectorFactory.instance().getBciRestRs232ASConnector(linkName);
		comManager.addBciMessageListener(bciMessageListener);
		try
		{
			// Started after the listener is attached, so messages sent as soon as the session
			// opens are not missed.
			startSession();
		}
		catch (BciIOException e)
		{
			// A failure while releasing is only logged, so the caller still receives the original
			// session-start exception.
			try
			{
				comManager.removeBciMessageListener(bciMessageListener);
				BciRestASConnectorFactory.instance().returnBciRestRs232ASConnector(comManager);
			}
			catch (Exception ex)
			{
				logger.warning("DefaultBciRs232ManagedConnection()", "Error while releasing comManager after failed session start for link " + linkName, ex);
			}
			throw e;
		}
	}

	private void startSession() throws BciIOException
	{
		// Every path below either assigns a code or throws, so the check after the try block
		// always has a value to test.
		BciRestRetCode retCode;
		try
		{
			retCode = comManager.startBCIConnection();
			logger.debug("startSession()", "Attempted to start session.");
		}
		catch (RestInternalException e)
		{
			logger.warning("createSession()", "Session not started with BCI REST server.", e);
			// Transport failures are folded into I_SESSION_NOT_OPENED, so a connection refused at
			// the I/O level surfaces as a SessionNotOpenedException from the mapping below.
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		}
		catch (SessionClosedException e)
		{
			logger.warning("createSession()", "Session not started with BCI REST server.", e);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		}
		catch (IOException e)
		{
			logger.warning("createSession()", "Session not started with BCI REST server.", e);
			retCode = BciRestRetCode.I_SESSION_NOT_OPENED;
		}

		if (retCode == BciRestRetCode.I_SUCCESS)
		{
			logger.info("createSession()", "Session started with BCI REST server.");
			return;
		}
		throw RetcodeConverterUtil.mapCodeToException(retCode, this.linkName);
	}

	@Override
	public void sendMessage(String message) throws BciIOException
	{
        // Starts as success; it is replaced by the connector's reply or left alone when an
        // exception exits the method.
        BciRestRetCode retCode = BciRestRetCode.I_SUCCESS;
        try
		{
			logger.info("sendMessage()", "Managed connection sending message on link " + linkName + " : " + message);
			retCode = comManager.sendMessage(message, linkName, messageEncoding);
		}
		catch (RestInternalException e)
		{
			// The error event is fired before throwing; the factory listening on it destroys this
			// connection, which also returns the connector.
			eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));
			logger.warning("sendMessage()", "REST error sending message to BCI Net for link " + linkName, e);
			throw new BciIOException("REST error sending message to BCI RS-232 for link " + linkName, RuntimeSystemException.INTERNAL_ERROR_MESSAGE,
					e);
		}
		catch (SessionClosedException e)
		{
			eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));
			logger.warning("sendMessage()", "REST error sending message to BCI Net for link " + linkName, e);
			throw new BciIOException("REST error sending message to BCI RS-232 for link " + linkName, RuntimeSystemException.INTERNAL_ERROR_MESSAGE,
					e);
		}
        catch (UnsupportedEncodingException e)
        {
            eventSupport.connectionErrorOccurred(new ConnectionEvent(this, 0));
            logger.warning("sendMessage()", "REST error sending message to BCI Net for link (bad encoding) " + linkName, e);
            throw new BciIOException("CORBA error sending message to BCI RS-232 for link (bad encoding) " + linkName, RuntimeSystemException.INTERNAL_ERROR_MESSAGE,
                e);
        }

		// A non-success reply fires no error event, so the connection stays cached and only the
		// mapped exception tells the caller.
		if(retCode!=BciRestRetCode.I_SUCCESS)
		{
			throw RetcodeConverterUtil.mapCodeToException(retCode, this.linkName);
		}
	}

	@Override
	public void registerCallback(TransportCallback callback)
	{
		support.registerCallback(callback);
	}

	@Override
	public BciConnection getConnection() throws ResourceException
	{
		// A new wrapper is created on each call, and every wrapper refers back to this same
		// managed connection.
		bciSerialConnection = new BciRs232Connection(this);
		return bciSerialConnection;
	}

	@Override
	public void destroy()
	{
		logger.info("destroy()", "REST session ended for comManager on link " + this.linkName + ".  Closing connection resources");
		try
		{
			// The listener is removed before the session is stopped, so no message is delivered to
			// callbacks while the connection is shutting down.
			comManager.removeBciMessageListener(bciMessageListener);
			comManager.stopBCIConnection();
			// Reached only when stopping raised no exception; if one of the caught errors occurs,
			// no closed event is fired.
			eventSupport.connectionClosed(new ConnectionEvent(this, 1));
		}
		catch (RestInternalException e)
		{
			logger.warning("destroy()", "Error destroying connection for link " + this.linkName, e);
		}
		catch (SessionClosedException e)
		{
			logger.warning("destroy()", "Error destroying connection for link " + this.linkName, e);
		}
		catch (IOException e)
		{
			logger.warning("destroy()", "Error destroying connection for link " + this.linkName, e);
		}
		finally
		{
			try
			{
				// Runs whether or not stopping succeeded, so the borrowed connector is always
				// handed back.
				BciRestASConnectorFactory.instance().returnBciRestRs232ASConnector(comManager);
			}
			catch(BciIOException e)
			{
				logger.warning("destroy()", "Error while trying to return comManager after destroying connection for link " + this.linkName, e);
			}
		}
	}

	@Override
	public void addConnectionEventListener(ConnectionEventListener connectionEventListener)
	{
		eventSupport.addConnectionEventListener(connectionEventListener);
	}

	@Override
	public void removeConnectionEventListener(ConnectionEventListener connectionEventListener)
	{
		eventSupport.removeConnectionEventListener(connectionEventListener);
	}

	/**
	 * Does nothing; resources are released only by destroy.
	 */
	@Override
	public void cleanup() throws ResourceException
	{
	}

	@Override
	public String getLinkName()
	{
		return this.linkName;
	}

	public void unregisterCallback(TransportCallback callback)
	{
		support.unregisterCallback(callback);
	}
}
