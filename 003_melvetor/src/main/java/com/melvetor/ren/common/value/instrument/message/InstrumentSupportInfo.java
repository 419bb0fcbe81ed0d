/*
 * Sorts instruments into two lists through addOk and addNotOk, then answers from the not-ok list
 * only. allInstrumentsOk is true when that list is empty, which includes the case where nothing
 * was added at all. formatUnsupportedInstruments joins the not-ok names in the order they were
 * added, and duplicates are kept.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Which instruments support something (a card physical, new cardmaps...) and which do not.
 */
public class InstrumentSupportInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final List<InstrumentInfo> ok = new ArrayList<InstrumentInfo>();
    private final List<InstrumentInfo> notOk = new ArrayList<InstrumentInfo>();

    public InstrumentSupportInfo() {
    }

    public void addOk(InstrumentInfo instrument) {
        ok.add(instrument);
    }

    public void addNotOk(InstrumentInfo instrument) {
        notOk.add(instrument);
    }

    /** The instruments that do not support it. */
    public List<InstrumentInfo> getNotOk() {
        // Returns the list this object holds, so a caller that changes it also changes what
        // allInstrumentsOk and the formatter see.
        return notOk;
    }

    public boolean allInstrumentsOk() {
        return notOk.isEmpty();
    }

    /** The names of the instruments that do not support it, joined by the separator. */
    public String formatUnsupportedInstruments(String separator) {
        StringBuilder text = new StringBuilder();
        for (InstrumentInfo instrument : notOk) {
            // The separator goes only between names: A and B with ", " give "A, B", and an empty
            // list gives an empty string.
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(instrument.getName());
        }
        return text.toString();
    }
}
