/*
 * Immutable display text of a date, made only through fromDate, which formats with the default
 * locale's medium date and time style.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import java.text.DateFormat;
import java.util.Date;

/**
 * A date as shown to the user: its text in the default locale's date/time form, in the time zone
 * the date was taken in (a {@link LocalizedDate} keeps it; other dates use the default zone).
 */
public class DateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String localizedText;

    private DateInfo(String localizedText) {
        this.localizedText = localizedText;
    }

    /** The display text of the date; empty for no date. */
    public String getLocalizedText() {
        return localizedText;
    }

    public static DateInfo fromDate(Date date) {
        // A null date becomes an empty text rather than null, so callers can show it directly.
        if (date == null) {
            return new DateInfo("");
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        // A LocalizedDate is printed in its own time zone; any other Date uses the formatter's
        // default zone.
        if (date instanceof LocalizedDate) {
            format.setTimeZone(((LocalizedDate) date).getTimeZone());
        }
        return new DateInfo(format.format(date));
    }
}
