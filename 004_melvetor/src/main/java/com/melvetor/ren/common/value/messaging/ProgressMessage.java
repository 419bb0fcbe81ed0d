/*
 * Holds a done-out-of-total count for a long task; both values start at 0 and are set together
 * through setProgress.
 */
package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractValueObject;

/** The progress of a long task: how many of its items are done, out of how many. */
public class ProgressMessage extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int current;
    private int max;

    public ProgressMessage() {
    }

    /**
     * @param current the number of items done
     * @param max the number of items in all
     */
    public void setProgress(int current, int max) {
        // No check ties current to max, so setProgress(12, 10) is stored as given.
        this.current = current;
        this.max = max;
    }
}
