/*
 * Contract for turning an array of QC isolate infos, together with the configuration, product
 * version, user name and search-criteria text, into QccData for a cumulative QC report.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.reporting.value.QccData;

public interface QCCumulativeExtractor {
    public QccData extractQccData(QCIsolateInfo[] isolateInfos, GeneralConfiguration cfg, ComponentInfo productVersionData, String userName, String searchCriteria);
}
