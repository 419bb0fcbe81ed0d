package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;

public class CollectionTime extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean empty;
    private int hours;
    private int minutes;

    public CollectionTime(int arg0, int arg1) {
        // UNUSED arg0
        // UNUSED arg1
    }

    public CollectionTime(String arg0) {
        // UNUSED arg0
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
