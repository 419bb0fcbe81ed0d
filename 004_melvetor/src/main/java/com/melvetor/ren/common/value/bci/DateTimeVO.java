/*
 * Keeps a date part and a time part as two Calendars, either of which may be null, and joins them
 * on demand: getCombinedDateAndTime copies the date and overwrites its clock fields from the time,
 * and toString prints whichever parts exist.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date and a time of day given apart (e.g. the collection date of a specimen and, when known, its
 * collection time). Either part may be missing.
 */
public class DateTimeVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Calendar date;
    private Calendar time;

    /** Date and time taken from one instant. */
    public DateTimeVO(Date combinedDateAndTime) {
        // A null instant leaves both parts null.
        if (combinedDateAndTime != null) {
            this.date = Calendar.getInstance();
            this.date.setTime(combinedDateAndTime);
            // Cloning gives the time part its own Calendar, so setting fields on one does not
            // change the other.
            this.time = (Calendar) this.date.clone();
        }
    }

    public DateTimeVO(Calendar date, Calendar time) {
        this.date = date;
        this.time = time;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public Calendar getTime() {
        return time;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    /**
     * The day of the date part with the time of day of the time part (the day alone, at its
     * start as given, when there is no time part); null without a date part.
     */
    public Calendar getCombinedDateAndTime() {
        if (date == null) {
            return null;
        }
        // Working on a clone leaves the Calendar returned by getDate unchanged by this call.
        Calendar combined = (Calendar) date.clone();
        if (time != null) {
            // Only hour, minute, second and millisecond come from the time part; its year, month
            // and day are ignored. A date part on day D at 09:00 with a time part at 14:30:15 on
            // any day gives day D at 14:30:15.
            combined.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            combined.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            combined.set(Calendar.SECOND, time.get(Calendar.SECOND));
            combined.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
        }
        return combined;
    }

    /** "yyyy-MM-dd HH:mm:ss", or only the parts that are present. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (date != null) {
            // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; it
            // formats in the JVM default time zone.
            text.append(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
        }
        if (time != null) {
            // The space goes in only after a date, so a time alone prints as "HH:mm:ss" with no
            // leading space, and two null parts give an empty string.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(new SimpleDateFormat("HH:mm:ss").format(time.getTime()));
        }
        return text.toString();
    }
}
