package com.melvetor.ren.bs.fmlait;

import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Contract for a BS to upload FMLA-IT messages.
 *
 */
public interface FmlaItUploadMessageManagerBS extends BS {
    public void sendModuleIdentifier(String moduleIdentifier, String moduleName);

    public boolean sendResults(DataManagementUpdateInfo updateInfo) throws DataManagementCompositeException;

    public void sendStateChange(Iterable<Isolate> isolates);

    public void sendCoreStatus(ServerStatusEnum status);

    /**
     * Send an FMLA message indicating whether or not an alarm is on
     * @param alarmOn true if the alarm is on
     */
    void sendAlarmState(boolean alarmOn);

    /**
     * Purge local messages
     */
    void purgeLocalMessageQueue();
}
