package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.domain.configuration.DrugList;

public class ASTCardDrugSortOrder extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object orderedDrugNames;
    private String astCardName;

    public ASTCardDrugSortOrder() {
    }

    public Object getOrderedDrugNames() {
        return orderedDrugNames;
    }

    public void setOrderedDrugNames(Object orderedDrugNames) {
        this.orderedDrugNames = orderedDrugNames;
    }

    public String getAstCardName() {
        return astCardName;
    }

    public void setAstCardName(String astCardName) {
        this.astCardName = astCardName;
    }

    public void addDrugsToSortOrder(DrugList drugList) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
