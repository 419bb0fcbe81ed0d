/*
 * Pairs the IDHandle of a card definition with its card name; only the handle can be read back,
 * since the name has no getter.
 */
package com.melvetor.ren.common.value.srf;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class CardDefinitionHandle extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDHandle iDHandle;
    private String cardName;

    public CardDefinitionHandle(IDHandle iDHandle, String cardName) {
        this.cardName = cardName;
        this.iDHandle = iDHandle;
    }

    public IDHandle getIDHandle() {
        return iDHandle;
    }
}
