/*
 * Builds an alarm report over all alarms of the requested types, not just unacknowledged ones, by
 * fetching through getAllAlarms and then reusing the parent's createReportVO, so conversion,
 * facility name and customer number match the unacknowledged alarm report.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.reporting.extractor.query.AlarmReportQuery;

import java.io.Serializable;
import java.util.List;

/**
 * This class is used to extract an alarm history report.
 * 
 */
public class AlarmHistoryReportExtractor extends AlarmReportExtractor {

    /** {@inheritDoc} */
    @Override
    public Serializable doExtraction(final ExtractionQuery query) throws Exception {
        AlarmReportQuery reportQuery = (AlarmReportQuery) query;

        final int[] types = reportQuery.getTypes();
        // The type codes from the query are passed through unchanged as the filter.
        final List<Alarm> alarms = BSLookupUtil.getAlarmBS().getAllAlarms(types);

        return createReportVO(alarms);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("rawtypes")
    @Override
    public Class getQueryClass() {
        return AlarmReportQuery.class;
    }

}
