/*
 * Acts as the HL7 external communication strategy by driving an injected download message
 * consumer. startCommunications starts the consumer and stopCommunications suspends its thread.
 * getExternalCommunicationMode reports OPTION_HL7 so callers can match this strategy to the
 * configured mode. The consumer must be supplied through its setter before start or stop is
 * called, because both use it directly.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.hls.HlsConfigBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationsStrategy;

/**
 * HlsMessageManagerDSImpl.
 */
public class HlsMessageManagerDSImpl extends RenBaseBS implements ExternalCommunicationsStrategy,
        HlsMessageManagerDS {

    /**
     * Consumer whose thread is started and suspended by this strategy. It is set only through
     * setHlsDownloadMessageConsumer.
     */
    private HlsDownloadMessageConsumer hlsDownloadMessageConsumer;
    private HlsConfigBS hlsConfigBS;

    /**
     * Set property.
     * @param hlsDownloadMessageConsumer hlsDownloadMessageConsumer
     */
    public void setHlsDownloadMessageConsumer(final HlsDownloadMessageConsumer hlsDownloadMessageConsumer) {
        this.hlsDownloadMessageConsumer = hlsDownloadMessageConsumer;
    }


    @Override
    public void startCommunications(final GeneralConfigInfo info) {
        // The passed configuration is not read here. Starting only hands control to the consumer.
        hlsDownloadMessageConsumer.start();

    }

    @Override
    public void stopCommunications() {
        hlsDownloadMessageConsumer.suspendThread();
    }

    @Override
    public ExtCommunicationOptionEnum getExternalCommunicationMode() {
        return ExtCommunicationOptionEnum.OPTION_HL7;

    }

    /**
     * set property.
     * @param hlsConfigBS hlsConfigBS
     */
    public void setHlsConfigBS(final HlsConfigBS hlsConfigBS) {
        this.hlsConfigBS = hlsConfigBS;
    }

}
