package com.melvetor.ren.common.value.qc;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

/**
 * Makes lot value objects from what the user scans or types: a lot barcode (card code, lot number
 * and expiration date) or a bare lot number (digits only; card code and expiration date are then
 * unknown).
 */
public class LotDataFactory {

    public LotDataFactory() {
    }

    /**
     * The lot barcode stays the lot's number, as a shipment stores and looks up its lot by it; the
     * card code and the expiration date are read from it.
     *
     * @param lotBarcode a lot barcode, or a bare lot number
     * @throws ValidationException when it is neither
     */
    public LotData createFromLotBarcode(String lotBarcode) throws ValidationException {
        LotNumberValidator validator = LotNumberValidator.getValidator();
        if (!validator.isBarcodeValid(lotBarcode)) {
            return createFromLotNumber(lotBarcode);
        }
        LotData lot = new LotData();
        lot.setLotNumber(lotBarcode);
        lot.setCardCode(validator.extractCardCode(lotBarcode));
        lot.setExpirationDate(validator.extractExpirationDate(lotBarcode));
        return lot;
    }

    /**
     * @param lotNumber a lot number (digits only)
     * @throws ValidationException when it is empty or not all digits
     */
    public LotData createFromLotNumber(String lotNumber) throws ValidationException {
        String number = lotNumber == null ? "" : lotNumber.trim();
        boolean valid = number.length() > 0;
        for (int i = 0; valid && i < number.length(); i++) {
            valid = Character.isDigit(number.charAt(i));
        }
        if (!valid) {
            throw new ValidationException("Invalid lot number [" + lotNumber + "]",
                    new SystemMessage(RenSystemMessageCode.REJECTED_CARD_BARCODE, lotNumber), null);
        }
        LotData lot = new LotData();
        lot.setLotNumber(number);
        return lot;
    }
}
