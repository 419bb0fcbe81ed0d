package com.melvetor.ren.common.value.drug;

import com.melvetor.common.value.AbstractValueObject;

public class AstDrugKeyData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object formulation;
    private Object productClass;

    public Object getFormulation() {
        return formulation;
    }

    public void setFormulation(Object formulation) {
        this.formulation = formulation;
    }

    public Object getProductClass() {
        return productClass;
    }

    public void setProductClass(Object productClass) {
        this.productClass = productClass;
    }
}
