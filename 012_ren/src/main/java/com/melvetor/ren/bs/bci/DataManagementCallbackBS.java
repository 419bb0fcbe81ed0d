package com.melvetor.ren.bs.bci;

import com.melvetor.ren.common.exceptions.bci.DataManagementException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

import java.util.Properties;

/**
 * DataManagementCallbackBS is the datamanagement callback (client side).<br>
 * 
 */
public interface DataManagementCallbackBS {

    /**
     * Called when data is received asynchronously from HIS.
     * 
     * @param data the received data
     * @param props the properties accompanying the data
     */
    public abstract void onMessage(DataManagementDownloadInfo data, Properties props);

    /**
     * Called when an error occurs during the HIS communication.
     * 
     * @param ex the error that occurred
     */
    public abstract void onError(DataManagementException ex);

}
