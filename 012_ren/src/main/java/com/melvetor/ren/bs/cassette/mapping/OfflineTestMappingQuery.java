package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.OfflineAssayResult;

/** Returns an Offline Assay Result based on the given parameters. */
public interface OfflineTestMappingQuery
{
    /**
     * Returns an Offline Assay Result based on the given parameters.
     *
     * @param assay ${@link Assay}
     * @param offlineTestID Offline test ID
     *
     * @return OfflineAssayResult
     */
    public OfflineAssayResult getOfflineTest(Assay assay, String offlineTestID);
}
