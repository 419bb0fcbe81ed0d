package com.melvetor.ren.common.value.disposable;

import com.melvetor.common.value.AbstractValueObject;

public class CardBarcodeDefinitionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CardDefinitionInfo definition;
    private Object barCodeObject;

    public CardBarcodeDefinitionInfo(CardDefinitionInfo definition, Object barCodeObject) {
        this.definition = definition;
        this.barCodeObject = barCodeObject;
    }

    public CardDefinitionInfo getDefinition() {
        return definition;
    }
}
