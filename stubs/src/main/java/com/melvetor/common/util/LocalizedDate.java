// Stand-in for the maker's common library (com.melvetor.common): a date that keeps the time zone
// it was taken in, and a text form that can be parsed back.
package com.melvetor.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A java.util.Date with the time zone it belongs to (the default zone unless one is given).
 * {@link #getFormattedDate()} gives "yyyy-MM-dd HH:mm:ss.SSS Z" in that zone; the String
 * constructor reads that form back.
 */
public class LocalizedDate extends Date {

    private static final long serialVersionUID = 1L;

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    private final String timeZoneId;

    /** Now, in the default time zone. */
    public LocalizedDate() {
        this(System.currentTimeMillis(), TimeZone.getDefault().getID());
    }

    public LocalizedDate(Date date) {
        this(date.getTime(), date instanceof LocalizedDate ? ((LocalizedDate) date).timeZoneId
                : TimeZone.getDefault().getID());
    }

    public LocalizedDate(long time, String timeZoneId) {
        super(time);
        this.timeZoneId = timeZoneId == null ? TimeZone.getDefault().getID() : timeZoneId;
    }

    /** Parses the form made by {@link #getFormattedDate()}. */
    public LocalizedDate(String formattedDate) throws ParseException {
        this(parseFormatted(formattedDate), TimeZone.getDefault().getID());
    }

    private static long parseFormatted(String formattedDate) throws ParseException {
        if (formattedDate == null) {
            throw new ParseException("null date", 0);
        }
        return new SimpleDateFormat(FORMAT).parse(formattedDate).getTime();
    }

    public static LocalizedDate getInstance(Date date) {
        return date == null ? null : new LocalizedDate(date);
    }

    /** The date's text form (see {@link #getFormattedDate()}); null for null. */
    public static String getFormattedInstance(Date date) {
        return date == null ? null : new LocalizedDate(date).getFormattedDate();
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(timeZoneId);
    }

    public String getFormattedDate() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setTimeZone(getTimeZone());
        return format.format(this);
    }
}
