package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.List;

public class InstrumentSupportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<InstrumentInfo> notOk;

    public InstrumentSupportInfo() {
    }

    public List<InstrumentInfo> getNotOk() {
        return notOk;
    }

    public void setNotOk(List<InstrumentInfo> notOk) {
        this.notOk = notOk;
    }

    public void addOk(InstrumentInfo instrument) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public void addNotOk(InstrumentInfo instrument) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public boolean allInstrumentsOk() {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public String formatUnsupportedInstruments(String arg0) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
