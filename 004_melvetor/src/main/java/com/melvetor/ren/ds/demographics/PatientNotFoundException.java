/*
 * Signals that a patient looked up for an update or move was not found, carrying the
 * PATIENT_NOT_FOUND system message.
 */
package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.share.message.RenSystemMessageCode;

public class PatientNotFoundException extends UpdateDSException {
    public PatientNotFoundException() {
        super(new SystemMessage(RenSystemMessageCode.PATIENT_NOT_FOUND));
    }
}
