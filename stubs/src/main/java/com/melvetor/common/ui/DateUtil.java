// Stand-in for the maker's common library (com.melvetor.common): dates in the ASTM form used by host messages.
package com.melvetor.common.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** "yyyyMMdd"; null for null. */
    public static String getAstmFormattedDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /** "yyyyMMddHHmmss"; null for null. */
    public static String getAstmFormattedDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }
}
