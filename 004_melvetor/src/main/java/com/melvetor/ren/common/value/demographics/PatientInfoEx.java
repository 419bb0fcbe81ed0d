package com.melvetor.ren.common.value.demographics;

import com.melvetor.ren.hibernate.IDHandle;
import java.util.List;

public class PatientInfoEx extends PatientInfo {

    private static final long serialVersionUID = 1L;

    private List<IDHandle> specimenHandles;

    public PatientInfoEx(PatientInfo arg0, List<IDHandle> specimenHandles) {
        this.specimenHandles = specimenHandles;
        // UNUSED arg0
    }
}
