// Stand-in for the maker's common library (com.melvetor.common): string helpers.
package com.melvetor.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null-safe equality. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The values joined with "," (e.g. for an SQL IN list); "" for an empty or null collection. */
    public static String createCommaSeparated(Collection<?> values) {
        return toString(values, ",");
    }

    /** The values' toString() joined with the separator. */
    public static String toString(Collection<?> values, String separator) {
        StringBuilder b = new StringBuilder();
        if (values != null) {
            for (Iterator<?> i = values.iterator(); i.hasNext();) {
                b.append(i.next());
                if (i.hasNext()) {
                    b.append(separator);
                }
            }
        }
        return b.toString();
    }

    /** The whole stream read as text in the given encoding (the stream is closed). */
    public static String toString(InputStream stream, String encoding) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding);
        } finally {
            stream.close();
        }
    }

    /** "" for null, else o.toString(). */
    public static String toStringDefaultEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    /** Left-pads s with c up to the given length (null counts as ""). */
    public static String padL(String s, char c, int length) {
        StringBuilder b = new StringBuilder(s == null ? "" : s);
        while (b.length() < length) {
            b.insert(0, c);
        }
        return b.toString();
    }

    /** Right-pads s with c up to the given length (null counts as ""). */
    public static String padR(String s, char c, int length) {
        StringBuilder b = new StringBuilder(s == null ? "" : s);
        while (b.length() < length) {
            b.append(c);
        }
        return b.toString();
    }

    public static String toUpperCaseEnglishLocale(String s) {
        return s == null ? null : s.toUpperCase(Locale.ENGLISH);
    }

    public static String toLowerCaseEnglishLocale(String s) {
        return s == null ? null : s.toLowerCase(Locale.ENGLISH);
    }
}
