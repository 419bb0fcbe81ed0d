package com.melvetor.ren.bs.bci.rest;

import fr.melvetor.bcinet.rest.commons.BciRestRetCode;

import java.util.EventListener;

/**
 * Listens for messages that are received from a link.
 */
public interface BciMessageListener extends EventListener {
	
	public String getLinkName();
	
	/**
	 * Handles one message from the named link. The returned code reports the outcome.
	 */
	public BciRestRetCode messageReceived(String linkName, String messageString);
}
