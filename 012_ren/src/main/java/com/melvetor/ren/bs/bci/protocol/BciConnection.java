package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * Interface to define BCI Connectivity features
 */
public interface BciConnection
{
	/**
	 * Sends a message over the line
	 * @param message is a complete "string" which as to be send to the underlying
	 * protocol over the line.
	 */
	public void sendMessage( String message ) throws BciIOException;

	/**
	 * Closes the connection ressource
	 */
	public void close() throws ResourceException;
}
