/*
 * Mutable request, filled through setters, for the status history of one instrument between
 * startDate and endDate.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.Date;

public class InstrumentStatusHistoryRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private InstrumentInfo instrument;
    private Date startDate;
    private Date endDate;

    public InstrumentInfo getInstrument() {
        return instrument;
    }

    public void setInstrument(InstrumentInfo instrument) {
        this.instrument = instrument;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // With no instrument set, the text reads "instrument null", and an unset date prints as
        // "null". A request built with nothing set therefore reads "instrument null from null to
        // null".
        return "instrument " + (instrument == null ? null : instrument.getName()) + " from " + startDate + " to " + endDate;
    }
}
