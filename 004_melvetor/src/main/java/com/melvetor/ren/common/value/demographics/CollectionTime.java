/*
 * An immutable time of day, or an empty marker, built either from checked hour and minute numbers
 * or by parsing text. The int constructor rejects out-of-range values with
 * IllegalArgumentException, while the text constructor turns every parse or range failure into
 * ValidationException. toString writes zero-padded "HH:mm", so parsing "7:05" and printing the
 * result gives "07:05".
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.value.AbstractValueObject;

/**
 * A time of day (hours and minutes) at which a specimen was collected or received, or no time at
 * all. It reads and writes as "HH:mm" ("" when there is no time).
 */
public class CollectionTime extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final boolean empty;
    private final int hours;
    private final int minutes;

    public CollectionTime(int hours, int minutes) {
        if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59) {
            throw new IllegalArgumentException("Invalid time " + hours + ":" + minutes);
        }
        this.empty = false;
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * @param time "HH:mm" (or "H:mm"); null or blank gives no time
     * @throws ValidationException for any other text
     */
    public CollectionTime(String time) throws ValidationException {
        String text = time == null ? "" : time.trim();
        if (text.length() == 0) {
            // An empty time stores 0:00, so check isEmpty before trusting hours or minutes; it
            // prints as "".
            this.empty = true;
            this.hours = 0;
            this.minutes = 0;
            return;
        }
        int colon = text.indexOf(':');
        try {
            if (colon < 0) {
                // Text without a colon, such as "0730", goes into the same catch so it gets the
                // same ValidationException.
                throw new NumberFormatException(text);
            }
            int h = Integer.parseInt(text.substring(0, colon));
            // Everything after the first colon must parse as a single int, so "7:05:00" fails;
            // Integer.parseInt accepts a leading sign, so "+7:05" passes.
            int m = Integer.parseInt(text.substring(colon + 1));
            if (h < 0 || h > 23 || m < 0 || m > 59) {
                throw new NumberFormatException(text);
            }
            this.empty = false;
            this.hours = h;
            this.minutes = m;
        } catch (NumberFormatException e) {
            // The message quotes the original argument, not the trimmed text.
            throw new ValidationException("Invalid time [" + time + "]", e);
        }
    }

    public boolean isEmpty() {
        return empty;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    @Override
    public String toString() {
        return empty ? "" : String.format("%02d:%02d", hours, minutes);
    }
}
