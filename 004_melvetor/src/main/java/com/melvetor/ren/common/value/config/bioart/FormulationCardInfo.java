package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

public class FormulationCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String formulation;
    private Object astCardNames;

    public FormulationCardInfo(String formulation) {
        this.formulation = formulation;
    }

    public String getFormulation() {
        return formulation;
    }

    public Object getAstCardNames() {
        return astCardNames;
    }

    public void setAstCardNames(Object astCardNames) {
        this.astCardNames = astCardNames;
    }
}
