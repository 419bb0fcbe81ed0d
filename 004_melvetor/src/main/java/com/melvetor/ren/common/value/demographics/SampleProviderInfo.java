package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;

public class SampleProviderInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected long id;
    protected String patientId;
    protected String comment;
    protected Object firstName;
    protected Object lastName;

    public void setId(long id) {
        this.id = id;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFirstName(Object firstName) {
        this.firstName = firstName;
    }

    public void setLastName(Object lastName) {
        this.lastName = lastName;
    }
}
