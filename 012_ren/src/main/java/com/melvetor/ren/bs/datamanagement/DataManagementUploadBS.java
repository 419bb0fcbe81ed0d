package com.melvetor.ren.bs.datamanagement;

import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * The interface definition for business service 
 * that handles uploading a mysure result to the LIS.
 */
public interface DataManagementUploadBS extends BS
{ 
	/**
	 * Send an isolate to the LIS
	 * @param isolate
	 * @param isAutoTransfer 
	 * @return whether isolate was successfully sent
	 * @throws DataManagementCompositeException
	 */
	public boolean sendIsolate(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException;
	
	/**
	 * Extract data from isolate to send to LIS
	 * @param isolate
	 * @param demographicsEnabled 
	 * @return the update info
	 */
	public DataManagementUpdateInfo extractData(Isolate isolate, boolean demographicsEnabled);
}
