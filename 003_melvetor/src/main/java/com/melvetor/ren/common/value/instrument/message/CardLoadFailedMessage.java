/*
 * Barcode message that adds only a retransmitted flag, which reads false until
 * setRetransmitted(true) is called.
 */
package com.melvetor.ren.common.value.instrument.message;

import java.util.Date;

public class CardLoadFailedMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    private boolean retransmitted;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }
}
