/*
 * Turns scanned or typed lot text into a LotData, trying the barcode form first and falling back
 * to the bare number form. The barcode path takes all three parts from LotNumberValidator. The
 * number path checks the digits itself and fills only the number and, when the input is long
 * enough, the card code. Rejected input raises a ValidationException that carries the
 * REJECTED_CARD_BARCODE message with the raw input.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.exceptions.ValidationException;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

/**
 * Makes lot value objects from what the user scans or types: a lot barcode (card code, lot digits
 * and expiration date) or a bare lot number (digits only, the first 10 of a card or lot barcode:
 * its first 3 are the card code; the expiration date is then unknown).
 */
public class LotDataFactory {

    public LotDataFactory() {
    }

    /**
     * The lot's number is the barcode's lot number (its first 10 digits, as a card barcode gives
     * it and a shipment stores and looks up its lot by it); the card code and the expiration date
     * are read from it.
     *
     * @param lotBarcode a lot barcode, or a bare lot number
     * @throws ValidationException when it is neither
     */
    public LotData createFromLotBarcode(String lotBarcode) throws ValidationException {
        LotNumberValidator validator = LotNumberValidator.getValidator();
        // Anything the validator rejects is retried as a bare lot number, even an all-digit
        // barcode with an impossible date; the whole trimmed string then becomes the lot number
        // and the lot has no expiration date.
        if (!validator.isBarcodeValid(lotBarcode)) {
            return createFromLotNumber(lotBarcode);
        }
        LotData lot = new LotData();
        // Each extractor trims and validates again, so the values come from the trimmed barcode
        // even when lotBarcode has surrounding spaces.
        lot.setLotNumber(validator.extractLotNumber(lotBarcode));
        lot.setCardCode(validator.extractCardCode(lotBarcode));
        lot.setExpirationDate(validator.extractExpirationDate(lotBarcode));
        return lot;
    }

    /**
     * @param lotNumber a lot number (digits only; its first 3 are the card code)
     * @throws ValidationException when it is empty or not all digits
     */
    public LotData createFromLotNumber(String lotNumber) throws ValidationException {
        // Null counts as empty and surrounding spaces are dropped, so " 123 " is accepted as
        // "123".
        String number = lotNumber == null ? "" : lotNumber.trim();
        boolean valid = number.length() > 0;
        // The loop stops at the first non-digit; an empty string never enters it and stays
        // invalid.
        for (int i = 0; valid && i < number.length(); i++) {
            valid = Character.isDigit(number.charAt(i));
        }
        if (!valid) {
            // The message keeps the untrimmed input, which may be null.
            throw new ValidationException("Invalid lot number [" + lotNumber + "]",
                    new SystemMessage(RenSystemMessageCode.REJECTED_CARD_BARCODE, lotNumber), null);
        }
        LotData lot = new LotData();
        lot.setLotNumber(number);
        // With the 3-digit card code, "12" gets no card code and "1234567890" gets "123".
        if (number.length() >= CardBarCode.CARD_CODE_END) {
            lot.setCardCode(number.substring(0, CardBarCode.CARD_CODE_END));
        }
        return lot;
    }
}
