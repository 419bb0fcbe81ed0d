/*
 * Result of checking a virtual cassette: either the first failed check's message or the list of
 * instruments lacking support, both fixed by the constructor.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import java.util.List;

public class VirtualCassetteValidationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SystemMessage errorMsg;
    private List<InstrumentInfo> unsupportedInstruments;

    /**
     * Stores both as given; which one is null is left to the caller, as the getters' comments
     * describe.
     */
    public VirtualCassetteValidationInfo(SystemMessage errorMsg, List<InstrumentInfo> unsupportedInstruments) {
        this.errorMsg = errorMsg;
        this.unsupportedInstruments = unsupportedInstruments;
    }

    /** @return the first check the cassette fails, null when it passes them all */
    public SystemMessage getErrorMsg() {
        return errorMsg;
    }

    /** @return the instruments that do not support its cards, null when a check failed */
    public List<InstrumentInfo> getUnsupportedInstruments() {
        return unsupportedInstruments;
    }
}
