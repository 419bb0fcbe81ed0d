// Stand-in for the maker's common library (com.melvetor.common): decodes the packed optical readings of a card.
package com.melvetor.common.util;

/**
 * A reading holds two characters per optical value, each character carrying six bits above '!'
 * ("!!" is 0, the highest value 4095 is "``"). A pair outside that range (e.g. "bd", bad data)
 * gives {@value #BAD_VALUE}.
 */
public class WellMapUtil {

    public static final short BAD_VALUE = -1;

    private static final int BASE = '!';

    public WellMapUtil() {
    }

    /** The values of the reading, one per character pair (a trailing odd character is ignored). */
    public short[] getConvertedNumericData(String data) {
        if (data == null) {
            return new short[0];
        }
        short[] values = new short[data.length() / 2];
        for (int i = 0; i < values.length; i++) {
            int high = data.charAt(2 * i) - BASE;
            int low = data.charAt(2 * i + 1) - BASE;
            values[i] = high < 0 || high > 63 || low < 0 || low > 63 ? BAD_VALUE : (short) ((high << 6) | low);
        }
        return values;
    }
}
