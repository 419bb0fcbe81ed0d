package com.melvetor.ren.bs.bci.wo;

import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

import java.util.Collection;

/**
 * Manager class for BCI Link objects.  This class will act as a
 * callback for all downloads.
 */
public interface LinkMgr extends DataManagementCallback
{
	/**
	 * Returns all managed BCI Links.
	 * 
	 * @return <code>Collection</code> of <code>Link</code>s.
	 */
	public Collection<BciLinkWO> getLinks();
	
	/**
	 * Sends <code>DataManagementUpdateInfo</code> data to all upload-enabled links.
	 * 
	 * @param data The <code>DataManagementUpdateInfo</code> to send.
	 * 
	 * @throws DataManagementCompositeException
	 */
	public boolean sendResults( DataManagementUpdateInfo data ) throws DataManagementCompositeException;
	
	/**
	 * Registers a <code>DataManagementCallback</code> object to this class.  The
	 * callback functions will be notified in combination with the callbacks from
	 * individual BCI links.
	 * 
	 * @param callback The <code>DataManagementCallback</code> object to register.
	 */
	public void registerCallback( DataManagementCallback callback );
	
	/**
	 * Unregisters a <code>DataManagementCallback</code> object from this class.  The
	 * callback functions will no longer be notified.
	 * 
	 * @param callback The <code>DataManagementCallback</code> object to unregister.
	 */
	public void unregisterCallback( DataManagementCallback callback );
}
