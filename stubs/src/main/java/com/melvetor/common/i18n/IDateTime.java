// Stand-in for the maker's common library (com.melvetor.common): dates as text for the user's locale.
package com.melvetor.common.i18n;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.util.LocalizedDate;

/**
 * Formats dates in the translator's locale (short date / short date + medium time), in the
 * date's own time zone when it is a {@link LocalizedDate}. Null gives "".
 */
public final class IDateTime {

    private IDateTime() {
    }

    public static String localizeDate(Date date) {
        return format(DateFormat.getDateInstance(DateFormat.SHORT, locale()), date);
    }

    public static String localizeDTime(Date date) {
        return format(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale()), date);
    }

    private static Locale locale() {
        return TranslatorFactory.getInstance().getTranslator().getLocale();
    }

    private static String format(DateFormat format, Date date) {
        if (date == null) {
            return "";
        }
        if (date instanceof LocalizedDate) {
            format.setTimeZone(((LocalizedDate) date).getTimeZone());
        }
        return format.format(date);
    }
}
