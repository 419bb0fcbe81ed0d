package com.melvetor.ren.common.value.demographics;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;

public class PatientSearchCriteria extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object dateType;

    public Object getDateType() {
        return dateType;
    }

    public void setDateType(Object dateType) {
        this.dateType = dateType;
    }

    public InactivePatientSearchCriteria createInactiveSearch() {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
