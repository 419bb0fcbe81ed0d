package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * Interface to make connection to a BCI system
 */
public interface BciConnectionFactory
{
	/**
	 * Makes a connection to the BCI system with the specifieds spec
	 */
	public BciConnection createConnection(BciConnectionSpec spec)
		throws ResourceException;

	/**
	 * Reports the link type whose connections this factory creates.
	 */
	public BciLinkTypeEnum getConnectionType();
}
