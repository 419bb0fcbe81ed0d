/*
 * Signals that a specimen looked up for an update or move was not found, carrying the
 * SPECIMEN_NOT_FOUND system message.
 */
package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

public class SpecimenNotFoundException extends UpdateDSException {
    public SpecimenNotFoundException() {
        super(new SystemMessage(RenSystemMessageCode.SPECIMEN_NOT_FOUND));
    }
}
