package com.melvetor.ren.bs.instrument;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.domain.instrument.CarouselStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class selects the QCStatus records that are older than a certain time frame, so that they can be removed.
 * 
 */
public class QCStatusRecordRemovalFilter {

    /**
     * The time frame, in months, to keep the QCStatus records. If undefined, will be set to -1.
     */
    private int maxAgeMonths = -1;

    /**
     * Constructs a QCStatusRecordRemovalFilter with the instrument status age defined in GeneralConfigBS.
     * 
     * @exception ReadBSException one problem while retrieving the config parameters in the GeneralConfigBS
     */
    public QCStatusRecordRemovalFilter() throws ReadBSException {
        // The configured value is used as is. Only the other constructor rejects values of 0 or
        // below.
        this.maxAgeMonths = BSLookupUtil.getGeneralConfigBS().getInstStatusAge();
    }

    /**
     * Constructs a QCStatusRecordRemovalFilter with a specific time expiration parameter.
     * 
     * @param maxAgeMonths maximum age of QCStatus records to retain, in months
     */
    public QCStatusRecordRemovalFilter(int maxAgeMonths) {
        if (maxAgeMonths <= 0) {
            throw new IllegalArgumentException("maxAgeMonths must both be >0, was " + maxAgeMonths);
        }
        this.maxAgeMonths = maxAgeMonths;
    }

    /**
     * Filters the provided QCStatus results to select items older than the maximum age, using current system time as starting point.
     * 
     * @param statusHistory list of <code>CarouselStatus</code> to filter
     * @return list of <code>CarouselStatus</code>s which are older than the defined maximum age relative to the current system time
     */
    public List<CarouselStatus> filterRecords(List<CarouselStatus> statusHistory) {
        return filterRecords(statusHistory, new Date());
    }

    /**
     * Filters the provided list of CarouselStatus results to select items older than the maximum age, using the effectiveDate as starting point.
     * 
     * @param effectiveDate date to use as "current date" for calculations
     * @param statusHistory of <code>CarouselStatus</code> to filter
     * @return list of <code>CarouselStatus</code>s which are older than the defined maximum age relative to the provided date
     */
    public List<CarouselStatus> filterRecords(List<CarouselStatus> statusHistory, Date effectiveDate) {

        // Calendar uses the default time zone. Subtracting months keeps the day and time of day.
        // When that day does not exist in the target month, it is clamped to the month's last day:
        // 6 months back from the 31st of month 8 gives the last day of month 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(effectiveDate);
        calendar.add(Calendar.MONTH, -maxAgeMonths);
        Date agingCutoffDate = calendar.getTime();
        // The input list is not changed. Matches are collected into a new list in input order.
        List<CarouselStatus> results = new ArrayList<CarouselStatus>();

        // Now collect only those QCStatus results recorded before the cutoff date:
        for (CarouselStatus carouselStatus : statusHistory) {
            // before() is strict, so a record stamped exactly at the cutoff is kept. A null list
            // or a null record date throws a NullPointerException.
            if (carouselStatus.getRecordDate().before(agingCutoffDate)) {
                results.add(carouselStatus);
            }
        }

        return results;
    }
}
