/*
 * Reports whether today is Sunday by the JVM's default time zone and locale, so the answer follows
 * the server's local calendar.
 */
package com.melvetor.ren.bs.endofday;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SundayHelper {
    public boolean isSunday() {
        TimeZone timeZone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        Calendar cal = Calendar.getInstance(timeZone, locale);
        int today = cal.get(Calendar.DAY_OF_WEEK);
		return today == Calendar.SUNDAY;
    }

}
