/*
 * Holds a reconciliation outcome: the slots that failed and a virtual cassette handle, filled
 * through setters.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.IDHandle;

public class ReconciliationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SlotInfo[] failedSlots;
    /**
     * Write-only here: set by setVirtualCassetteHandle, with no getter in this class.
     */
    private IDHandle virtualCassetteHandle;

    public SlotInfo[] getFailedSlots() {
        return failedSlots;
    }

    public void setFailedSlots(SlotInfo[] failedSlots) {
        this.failedSlots = failedSlots;
    }

    public void setVirtualCassetteHandle(IDHandle virtualCassetteHandle) {
        this.virtualCassetteHandle = virtualCassetteHandle;
    }
}
