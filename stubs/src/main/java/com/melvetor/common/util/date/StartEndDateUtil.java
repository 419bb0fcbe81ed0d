// Stand-in for the maker's common library (com.melvetor.common): start and end of periods (day, week, month, year) around a date.
package com.melvetor.common.util.date;

import java.util.Calendar;
import java.util.Date;

public final class StartEndDateUtil {

    private StartEndDateUtil() {
    }

    /** 00:00:00.000 of the date's day. */
    public static Date getBeginningTimeOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 23:59:59.999 of the date's day. */
    public static Date getEndingTimeOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginningTimeOfDate(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** Start of the last full week before the date's week (weeks start on the locale's first day). */
    public static Date getBeginningOfPreviousFullWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginningTimeOfDate(date));
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (c.getTime().after(date)) {
            c.add(Calendar.WEEK_OF_YEAR, -1);
        }
        c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.getTime();
    }

    /** Start of the month that lies the given number of full months before the date's month. */
    public static Date getBeginningOfPreviousFullMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginningTimeOfDate(date));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        return c.getTime();
    }

    /** Start of the year that lies the given number of full years before the date's year. */
    public static Date getBeginningOfPreviousFullYear(Date date, int years) {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginningTimeOfDate(date));
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.add(Calendar.YEAR, -years);
        return c.getTime();
    }
}
