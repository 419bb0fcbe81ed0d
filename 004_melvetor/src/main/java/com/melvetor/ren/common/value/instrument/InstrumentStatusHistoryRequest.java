package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class InstrumentStatusHistoryRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object instrument;
    private Date startDate;
    private Date endDate;

    public Object getInstrument() {
        return instrument;
    }

    public void setInstrument(Object instrument) {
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
}
