/*
 * Checks a shipment before it is saved and throws ValidationException at the first check that
 * fails; it returns normally only when both checks pass.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import java.util.Date;

/**
 * Checks a shipment before it is saved: it must name a lot (with a lot number) and a receive date
 * that is not in the future.
 */
public class ShipmentVOValidator {

    public ShipmentVOValidator() {
    }

    public void validate(ShipmentData shipment) throws ValidationException {
        // A null shipment, a missing lot, or a null or blank lot number all fail here, so the
        // lines below never see a null lot.
        if (shipment == null || shipment.getLot() == null || shipment.getLot().getLotNumber() == null
                || shipment.getLot().getLotNumber().trim().length() == 0) {
            throw new ValidationException("The shipment has no lot number",
                    new SystemMessage(RenSystemMessageCode.REJECTED_CARD_BARCODE, ""), null);
        }
        Date received = shipment.getReceiveDate();
        // Compared with the current time at the call, so a date even a moment ahead fails; like
        // the check above, this uses REJECTED_CARD_BARCODE, here with the lot number instead of
        // "".
        if (received == null || received.after(new Date())) {
            throw new ValidationException("Invalid receive date " + received + " for lot " + shipment.getLot().getLotNumber(),
                    new SystemMessage(RenSystemMessageCode.REJECTED_CARD_BARCODE, shipment.getLot().getLotNumber()), null);
        }
    }
}
