package com.melvetor.ren.bs.bci.resource.spi;

import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;

/**
 * ActivationSpec
 * 
 * Jca connector (JSR 112) MDB connector.
 */
public interface ActivationSpec {
	
	/**
	 * Checks the configured properties and throws InvalidPropertyException when any of them is not
	 * acceptable.
	 */
	public void validate() throws InvalidPropertyException;
	
	/**
	 * Get associated ResourceAdapter.
	 * 
	 * @return associated ResourceAdapter.
	 */
	public ResourceAdapter getResourceAdapter();

	/**
	 * Associated ResourceAdapter.
	 * 
	 * @param ra the ResourceAdapter
	 * @throws ResourceException Generic exception.
	 */
	public void setResourceAdapter(ResourceAdapter ra)
			throws ResourceException;

}
