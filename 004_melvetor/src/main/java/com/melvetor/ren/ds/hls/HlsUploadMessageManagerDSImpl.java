/*
 * Sends isolate results and specimen queries over HL7 through the upload business service.
 * sendIsolateResults first checks that the configured external communication option is OPTION_HL7.
 * It then extracts upload data from the isolate, using the demographics setting, and reports send
 * failures as false instead of throwing. The two query methods delegate straight to the business
 * service without that check. All three run in a required transaction.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * HlsUploadMessageManagerDSImpl.
 */
public class HlsUploadMessageManagerDSImpl extends RenBaseBS implements HlsUploadMessageManagerDS {

    private static final CommonLogger LOGGER = new CommonLogger(HlsUploadMessageManagerDSImpl.class);

    private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;
    private GeneralConfigBS generalConfigBS;
    private DataManagementUploadBS dataManagementUploadBS;

    /**
     * Returns true only when the general configuration's option is OPTION_HL7. Any exception while
     * reading it is logged and treated as disabled, including the NullPointerException that equals
     * throws on a null option.
     */
    private boolean isHL7ITEnabled() {
        try {
            final ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigBS.getGeneralConfiguration()
                    .getExtCommunicationOption();
            if (!extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            LOGGER.warning("isHL7ITEnabled", "Error retrieving general config property extCommunicationOption.", e);
            return false;
        }
    }
    /**
     * Set property.
     * @param generalConfigBS generalConfigBS
     */
    public void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * set property.
     * @param hlsUploadMessageManagerBS hlsUploadMessageManagerBS
     */
    public void setHlsUploadMessageManagerBS(final HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
        this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
    }

    /**
     * Joins or starts one transaction covering both extraction and sending. Any Exception reaching
     * the proxy rolls it back.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    public boolean sendIsolateResults(final Isolate isolate) {
        // Checked first, so no data is extracted when HL7 is not the configured mode.
        if (!isHL7ITEnabled()) {
            LOGGER.debug("sendIsolateResults", "HL7 is not enabled, not sending isolate results.");
            return false;
        }
        // Whether demographics are enabled is read from configuration at each call and passed to
        // extraction.
        final DataManagementUpdateInfo data = dataManagementUploadBS.extractData(isolate,
                generalConfigBS.getEnableDemographics());
        try {
            return hlsUploadMessageManagerBS.sendResults(data);
        } catch (final DataManagementCompositeException e) {
            LOGGER.warning("sendIsolateResults", "Error sending results to HL7", e);
            return false;
        }
    }

    /**
     * set property.
     * @param dataManagementUploadBS dataManagementUploadBS
     */
    public void setDataManagementUploadBS(final DataManagementUploadBS dataManagementUploadBS) {
        this.dataManagementUploadBS = dataManagementUploadBS;
    }


    /**
     * Unlike sendIsolateResults, this method makes no HL7-enabled check and has no rollbackFor.
     * Rollback follows Spring's default of rolling back on unchecked exceptions and errors only.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void queryBySpecimenId(final String specimenId) {
        hlsUploadMessageManagerBS.queryBySpecimenId(specimenId);
    }


    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void queryBySpecimenIdIsolateNumber(final String specimenId, final String isolateNumber) {
        hlsUploadMessageManagerBS.queryBySpecimenIdIsolateNumber(specimenId, isolateNumber);
    }
}
