package com.melvetor.ren.bs.cassette.mapping;

import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.domain.result.OfflineAssayResult;

/** Creates a ${@link OfflineAssayResult} based on parameters. */
public interface OfflineAssayResultCreator
{
    /**
     * Creates a ${@link OfflineAssayResult}
     *
     * @param assay ${@link OfflineAssay}
     * @param result Result
     *
     * @return OfflineAssayResult
     */
    public OfflineAssayResult createOfflineAssayResult(OfflineAssay assay, String result);

}
