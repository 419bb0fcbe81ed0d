package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;

public class CardDefinitionHandle extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object iDHandle;
    private String cardName;

    public CardDefinitionHandle(Object arg0, String cardName) {
        this.cardName = cardName;
        // UNUSED arg0
    }

    public Object getIDHandle() {
        return iDHandle;
    }

    public void setIDHandle(Object iDHandle) {
        this.iDHandle = iDHandle;
    }
}
