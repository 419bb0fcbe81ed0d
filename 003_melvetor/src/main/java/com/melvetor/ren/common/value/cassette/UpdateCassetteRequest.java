/*
 * Request carrying a cassette's content to update, plus a flag for whether the updates are
 * complete; both are filled through setters.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;

public class UpdateCassetteRequest extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CassetteInfo cassetteInfo;
    /**
     * A primitive, so it reads false until set.
     */
    private boolean updatesComplete;

    public CassetteInfo getCassetteInfo() {
        return cassetteInfo;
    }

    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        this.cassetteInfo = cassetteInfo;
    }

    public boolean isUpdatesComplete() {
        return updatesComplete;
    }

    public void setUpdatesComplete(boolean updatesComplete) {
        this.updatesComplete = updatesComplete;
    }
}
