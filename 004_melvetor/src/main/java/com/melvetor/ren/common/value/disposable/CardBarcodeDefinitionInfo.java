/*
 * Pairs a card definition with the CardBarCode of one physical card. Only the definition has a
 * getter, so callers reach the physical code through getDefinition().getCardPhysicalCode().
 */
package com.melvetor.ren.common.value.disposable;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.share.primitives.CardBarCode;

public class CardBarcodeDefinitionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CardDefinitionInfo definition;
    private CardBarCode barCode;

    public CardBarcodeDefinitionInfo(CardDefinitionInfo definition, CardBarCode barCode) {
        this.definition = definition;
        this.barCode = barCode;
    }

    public CardDefinitionInfo getDefinition() {
        return definition;
    }
}
