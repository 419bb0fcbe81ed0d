package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;

public class ASTCardDefinitionOrganizerInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean deduced;
    private Object drugName;

    public boolean isDeduced() {
        return deduced;
    }

    public void setDeduced(boolean deduced) {
        this.deduced = deduced;
    }

    public Object getDrugName() {
        return drugName;
    }

    public void setDrugName(Object drugName) {
        this.drugName = drugName;
    }
}
