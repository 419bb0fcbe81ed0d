// Stand-in for the maker's common library (com.melvetor.common): prepares texts for report cells of limited width.
package com.melvetor.common.reporting.util;

public final class BirtReportPreformattingUtil {

    /** Characters of the report font that fit in one inch of cell width. */
    public static final int CHARACTERS_PER_INCH = 10;

    private BirtReportPreformattingUtil() {
    }

    /**
     * Puts a line break into the text after every (width in inches * {@value #CHARACTERS_PER_INCH})
     * characters, so it wraps inside the cell. Null stays null.
     */
    public static String breakToLimitDisplayLength(String text, double widthInInches) {
        if (text == null) {
            return null;
        }
        int max = Math.max(1, (int) Math.floor(widthInInches * CHARACTERS_PER_INCH));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i += max) {
            if (i > 0) {
                b.append('\n');
            }
            b.append(text, i, Math.min(text.length(), i + max));
        }
        return b.toString();
    }
}
