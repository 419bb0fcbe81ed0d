package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;

public class DrugNameSortOrderComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object orderedDrugNames;

    public DrugNameSortOrderComparator(Object orderedDrugNames) {
        this.orderedDrugNames = orderedDrugNames;
    }
}
