/*
 * Top of a patient summary tree: a patient with its long id, its String patientId and its name,
 * plus an array of SpecimenSummary, each of which holds TestRequestSummary entries. The array is
 * stored as passed, not copied.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;

public class PatientSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long id;
    private String patientId;
    private SpecimenSummary[] specimenSummaries;
    private String patientName;

    public PatientSummary(long id, String patientId, SpecimenSummary[] specimenSummaries, String patientName) {
        this.id = id;
        this.patientId = patientId;
        this.specimenSummaries = specimenSummaries;
        this.patientName = patientName;
    }
}
