// Stand-in for the maker's common library (com.melvetor.common): dates as text for logs and audit lines.
package com.melvetor.common.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtil {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateFormatUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss"; "" for null. */
    public static String formatDateTime(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }
}
