package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Calendar;
import java.util.Date;

public class DateTimeVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Calendar date;
    private Calendar time;
    private Date combinedDateAndTime;

    public DateTimeVO(Date combinedDateAndTime) {
        this.combinedDateAndTime = combinedDateAndTime;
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

    public Date getCombinedDateAndTime() {
        return combinedDateAndTime;
    }
}
