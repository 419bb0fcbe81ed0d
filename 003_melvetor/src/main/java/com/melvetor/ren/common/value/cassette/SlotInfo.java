/*
 * Describes one cassette slot during reconciliation: its number, status, virtual barcode, a
 * virtual-terminated flag, an already-in-cassette identifier and a message flag, all set and read
 * through plain accessors.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ReconciliationStatusEnum;

public class SlotInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it reads 0 until set; 0 is therefore also what an unset slot reports.
     */
    private int slotNumber;
    private ReconciliationStatusEnum reconciliationStatus;
    private BarcodeInfo virtualBarcode;
    private boolean virtualTerminated;
    /**
     * Null unless set; a CassetteIdentifier carrying a cassette id and creation date.
     */
    private CassetteIdentifier alreadyInCassette;
    /**
     * Despite its name this is a boolean, read through getMessageText rather than an is-getter.
     */
    private boolean messageText;

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public ReconciliationStatusEnum getReconciliationStatus() {
        return reconciliationStatus;
    }

    public void setReconciliationStatus(ReconciliationStatusEnum reconciliationStatus) {
        this.reconciliationStatus = reconciliationStatus;
    }

    public BarcodeInfo getVirtualBarcode() {
        return virtualBarcode;
    }

    public void setVirtualBarcode(BarcodeInfo virtualBarcode) {
        this.virtualBarcode = virtualBarcode;
    }

    public boolean isVirtualTerminated() {
        return virtualTerminated;
    }

    public void setVirtualTerminated(boolean virtualTerminated) {
        this.virtualTerminated = virtualTerminated;
    }

    public CassetteIdentifier getAlreadyInCassette() {
        return alreadyInCassette;
    }

    public void setAlreadyInCassette(CassetteIdentifier alreadyInCassette) {
        this.alreadyInCassette = alreadyInCassette;
    }

    public boolean getMessageText() {
        return messageText;
    }

    public void setMessageText(boolean messageText) {
        this.messageText = messageText;
    }
}
