/*
 * Builds an AlarmReport of unacknowledged alarms of the types given in an AlarmReportQuery.
 * doExtraction fetches the alarms from the alarm business service, createReportVO converts them to
 * AlarmData and adds facility name and customer number, and convertAlarms maps each alarm through
 * a system message found by its display code. Subclasses change only the fetch and reuse the other
 * two steps.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.extractor.ValueObjectExtractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.ds.alarm.AlarmCodeConversionFactory;
import com.melvetor.ren.reporting.extractor.query.AlarmReportQuery;
import com.melvetor.ren.reporting.value.AlarmData;
import com.melvetor.ren.reporting.value.AlarmReport;

import java.io.Serializable;
import java.util.List;

/**
 * This class is used to extract a report of unacknowledged alarms.
 * 
 */
public class AlarmReportExtractor extends ValueObjectExtractor {

    /** {@inheritDoc} */
    @Override
    public Serializable doExtraction(final ExtractionQuery query) throws Exception {
        AlarmReportQuery reportQuery = (AlarmReportQuery) query;

        final int[] types = reportQuery.getTypes();
        // Only unacknowledged alarms of the given type codes are fetched.
        final List<Alarm> alarms = BSLookupUtil.getAlarmBS().getUnacknowledgedAlarms(types);

        return createReportVO(alarms);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("rawtypes")
    @Override
    public Class getQueryClass() {
        return AlarmReportQuery.class;
    }

    /**
     * @param alarms
     *            list of Alarms
     * @return the created AlarmReport object
     * @throws Exception a exception
     */
    protected AlarmReport createReportVO(final List<Alarm> alarms) throws Exception {
        // A report is only created when a list is given; an empty list yields a report with an
        // empty array.
        AlarmReport alarmReport = null;
        if (alarms != null) {
            AlarmData[] allAlarms = convertAlarms(alarms);
            alarmReport = new AlarmReport(allAlarms);
        }
        
        // Facility name and customer number are read from the general configuration each time a
        // report is built.
        GeneralConfigBS gcBs = BSLookupUtil.getGeneralConfigBS();
        alarmReport.setFacilityName(gcBs.getFacilityName());
        alarmReport.setCustomerNumber(gcBs.getCustomerNumber());
        
        return alarmReport;
    }

    /**
     * Convert alarms to alarm data ones.
     * 
     * @param alarms
     *            list of alarms
     * @return List of alarm data instances
     * @throws Exception a exception
     */
    protected AlarmData[] convertAlarms(final List<Alarm> alarms) throws Exception {

        // A new code conversion factory is created for each call and used for every alarm in the
        // list.
        AlarmCodeConversionFactory factory = new AlarmCodeConversionFactory();

        // The array has exactly one slot per alarm, and the index moves in step with the loop, so
        // output order matches input order.
        AlarmData[] alarmDatas = new AlarmData[alarms.size()];
        int alarmDatasIndex = 0;

        for (Alarm alarm : alarms) {
            // The system message for the alarm's display code is looked up first and handed to the
            // business service, which builds the AlarmData.
            SystemMessage systemMessage = factory.get(alarm.getDisplayCode());
            alarmDatas[alarmDatasIndex] =
                BSLookupUtil.getAlarmBS().convertAlarm(alarm, systemMessage);
            // The display code is copied onto the converted entry after conversion, so the report
            // always carries the alarm's own display code.
            alarmDatas[alarmDatasIndex].setDisplayCode(alarm.getDisplayCode());
            alarmDatasIndex++;
        }

        return alarmDatas;
    }

}
