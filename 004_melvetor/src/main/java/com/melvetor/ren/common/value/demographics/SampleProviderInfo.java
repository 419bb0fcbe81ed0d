/*
 * Mutable holder, filled one field at a time through its setters.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;

/**
 * Who provided the sample of an isolate (a patient): id of the record, patient id, comment, first
 * and last name.
 */
public class SampleProviderInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are protected, so subclasses read and write them directly. The id is a Long and
     * stays null until setId is called, unlike the primitive ids of the summary classes.
     */
    protected Long id;
    protected String patientId;
    protected String comment;
    protected String firstName;
    protected String lastName;

    public void setId(Long id) {
        this.id = id;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
