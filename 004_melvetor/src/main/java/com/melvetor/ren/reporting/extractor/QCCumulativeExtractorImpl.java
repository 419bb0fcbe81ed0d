/*
 * Fulfils the cumulative QC contract by giving the isolate infos to a QcIdAstReportDataOrganizer
 * and returning the QccData it produces, with header values taken from the general configuration
 * and the product version.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.reporting.value.QccData;

public class QCCumulativeExtractorImpl implements QCCumulativeExtractor {

    @Override
    public QccData extractQccData(QCIsolateInfo[] isolateInfos, GeneralConfiguration cfg,
            ComponentInfo productVersionData, String userName, String searchCriteria) {
        QcIdAstReportDataOrganizer organizer = new QcIdAstReportDataOrganizer(isolateInfos);
        // Arguments are positional: facility, customer number, system number, user, criteria text,
        // McFarland flag, then version.
        QccData qccData = organizer.toQccData(cfg.getFacilityName(), cfg.getCustomerNumber(), cfg.getSystemNumber(),
                userName, searchCriteria, cfg.isMcFarlandEnabled(), productVersionData.getVersion());
        return qccData;
    }

}
