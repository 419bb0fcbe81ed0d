/*
 * Static date helpers built on Calendar and SimpleDateFormat in the default time zone and locale.
 * A day is cut back to its midnight, cut-off dates go back whole calendar days from that midnight,
 * and dates are written and read as ISO-style local text. Each call creates a new formatter,
 * because a SimpleDateFormat holds mutable state and must not be shared between threads.
 */
package com.melvetor.ren.share.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the server: day cut-offs for removing or hiding old data, and the ISO 8601
 * text form of dates used in reports and XML.
 */
public final class RenDateUtil {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String ISO_WITH_MILLIS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private RenDateUtil() {
    }

    /** The start (midnight) of the day of the date. */
    public static Date stripTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // For example, 14:35:20.123 on any day becomes 00:00:00.000 on the same day. The Date
        // passed in is not changed.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The time (ms) of 00:01 on the day of the date. */
    public static long getDateAt1201AM(Date date) {
        // One minute (60 × 1000 ms) after that midnight.
        return stripTime(date).getTime() + 60 * 1000L;
    }

    /**
     * The cut-off for isolates kept the given number of days: the start of the day that many
     * days before now. Isolates older than it are removed.
     */
    public static Date calculateIsolateRemovalDate(Date now, int days) {
        return daysBefore(now, days);
    }

    /**
     * The cut-off for showing virtual cassettes: the start of the day the given number of days
     * before now. Older virtual cassettes are hidden.
     */
    public static Date calculateVirtualCassetteHidingDate(Date now, int days) {
        return daysBefore(now, days);
    }

    private static Date daysBefore(Date now, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(stripTime(now));
        // Subtracting calendar days rolls over months and years. A count of 0 gives today's
        // midnight, and a negative count moves forward in time.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** The date as yyyy-MM-ddTHH:mm:ss (local time); null for null. */
    public static String getISOFormat(Date date) {
        return date == null ? null : new SimpleDateFormat(ISO_FORMAT).format(date);
    }

    /** The date as yyyy-MM-ddTHH:mm:ss.SSS (local time); null for null. */
    public static String getISOWithMillisFormat(Date date) {
        return date == null ? null : new SimpleDateFormat(ISO_WITH_MILLIS_FORMAT).format(date);
    }

    /**
     * The date of a text written by {@link #getISOFormat(Date)} (a date alone, yyyy-MM-dd, is read
     * too); null for null or empty text.
     *
     * @throws ParseException if the text is in none of these forms
     */
    public static Date getDateFromISO(String text) throws ParseException {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        // The longest form is tried first. A text ending "T10:15:30" fails the millisecond pattern
        // and is read by the second one, and a date alone falls through to the third.
        for (String pattern : new String[] {ISO_WITH_MILLIS_FORMAT, ISO_FORMAT, "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year.
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        // Offset 0 marks the whole text as unreadable.
        throw new ParseException("Unparseable ISO date: \"" + text + "\"", 0);
    }
}
