/*
 * Supplies the identification results of a data-management update to the shared v1 result
 * marshaller, and decides whether there is anything to send.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

public class FmlaIDResultMarshallerV1 extends AbstractFmlaResultMarshallerV1 {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected TestResultInfo getTestResultInfo(final DataManagementUpdateInfo data) {
        return data.getIdResults();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean containsDataToSend(final DataManagementUpdateInfo data) {
        // Both checks are needed, because calling getCardTypeName on null results would throw.
        return ((data.getIdResults() != null) && (data.getIdResults().getCardTypeName() != null));
    } 

}
