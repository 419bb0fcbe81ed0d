package com.melvetor.ren.bs.bci;

import com.melvetor.ren.bs.bci.wo.DataManagementCallback;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;

/**
 * DataManagementBS is the datamanagement buisness component.<br>
 */
public interface DataManagementBS {

    /**
     * This method sends detailed test results to the HIS.
     * 
     * @param data <code>DataManagementUpdateInfo</code> containing the requested data.
     * @return true: the results are sent;<br>
     *         false: the request was ignored.
     */
    public abstract boolean sendResults(DataManagementUpdateInfo data) throws DataManagementCompositeException;

    /**
     * registers for management callbacks.
     * 
     * @param callback <code>DataManagementCallback</code>
     */
    public abstract void registerCallback(DataManagementCallback callback);

    /**
     * Unregisters the supplied <code>DataManagementCallback</code> from receiving management callbacks.
     * 
     * @param callback is the <code>DataManagementCallback</code> to be unregistered.
     */
    public abstract void unregisterCallback(DataManagementCallback callback);

    /**
     * Initializes the software enabling callbacks to occur.
     */
    public abstract void startBci();

    /**
     * Shuts down the software disabling callbacks from occurring as well as all connections for sending results.
     */
    public abstract void stopBci();

}
