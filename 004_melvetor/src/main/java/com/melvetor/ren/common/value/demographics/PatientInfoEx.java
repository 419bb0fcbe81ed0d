/*
 * A patient together with handles to its specimens. The constructor copies each field from the
 * given patient through its getters, so later field changes on that patient do not reach this
 * copy, and it keeps the handle list as given.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.ren.hibernate.IDHandle;
import java.util.List;

public class PatientInfoEx extends PatientInfo {

    private static final long serialVersionUID = 1L;

    private List<IDHandle> specimenHandles;

    public PatientInfoEx(PatientInfo patient, List<IDHandle> specimenHandles) {
        super(patient.getId(), patient.getPatientId(), patient.getComment(), patient.getAltPatientId(),
                patient.getFirstName(), patient.getLastName(), patient.getLocation(), patient.getPhysicianName());
        this.specimenHandles = specimenHandles;
    }
}
