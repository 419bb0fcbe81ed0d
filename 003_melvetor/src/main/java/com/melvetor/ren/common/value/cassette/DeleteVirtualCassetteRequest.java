/*
 * Request naming a virtual cassette by handle for deletion, with a flag for its cards; both fields
 * are filled through setters.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;

public class DeleteVirtualCassetteRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BOHandle cassetteHandle;
    /**
     * A primitive, so it reads false until setDeleteCards(true) is called.
     */
    private boolean deleteCards;

    public BOHandle getCassetteHandle() {
        return cassetteHandle;
    }

    public void setCassetteHandle(BOHandle cassetteHandle) {
        this.cassetteHandle = cassetteHandle;
    }

    public boolean isDeleteCards() {
        return deleteCards;
    }

    public void setDeleteCards(boolean deleteCards) {
        this.deleteCards = deleteCards;
    }
}
