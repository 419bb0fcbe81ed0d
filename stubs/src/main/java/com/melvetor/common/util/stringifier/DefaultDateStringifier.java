// Stand-in for the maker's common library (com.melvetor.common): dates as text (ISO 8601 with milliseconds and zone offset) and back.
package com.melvetor.common.util.stringifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultDateStringifier implements ObjectStringifier {

    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public DefaultDateStringifier() {
    }

    public String toString(Object source) throws ObjectStringifierException {
        if (source == null) {
            return null;
        }
        if (!(source instanceof Date)) {
            throw new ObjectStringifierException("Not a date: " + source.getClass().getName(), null);
        }
        return new SimpleDateFormat(FORMAT).format((Date) source);
    }

    public Object fromString(String source, Class<?> type) throws ObjectStringifierException {
        if (source == null) {
            return null;
        }
        if (!type.isAssignableFrom(Date.class)) {
            throw new ObjectStringifierException("Cannot make a " + type.getName() + " from a date", null);
        }
        try {
            return new SimpleDateFormat(FORMAT).parse(source);
        } catch (ParseException e) {
            throw new ObjectStringifierException("Not a date: " + source, e);
        }
    }
}
