package com.melvetor.ren.ds.hls;

import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * HlsUploadMessageManagerDS.
 */
public interface HlsUploadMessageManagerDS extends BS {
    /**
     * sendIsolateResults.
     * @param isolate isolate
     * @return bool
     */
    boolean sendIsolateResults(final Isolate isolate);

    /**
     * queryBySpecimenId.
     * @param specimenId specimenId
     */
    void queryBySpecimenId(String specimenId);

    /**
     * queryBySpecimenIdIsolateNumber.
     * @param specimenId specimenId
     * @param isolateNumber isolateNumber
     */
    void queryBySpecimenIdIsolateNumber(String specimenId, String isolateNumber);
}
