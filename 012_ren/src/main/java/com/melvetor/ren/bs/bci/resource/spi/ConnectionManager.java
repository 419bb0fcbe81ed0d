package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * ConnectionManager
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ConnectionManager {

	/**
	 * Allocates a connection.
	 * 
	 * @param mcf
	 *            The ManagedConnectionFactory associated to the current
	 *            connection.
	 * @param cxRequestInfo
	 *            The Specification of the connection.
	 * @return Requested Connection interface
	 * @throws ResourceException
	 *             Bridge exception interface for interactive management
	 */
	public BciConnection allocateConnection(ManagedConnectionFactory mcf,
			BciConnectionSpec cxRequestInfo) throws ResourceException;

}
