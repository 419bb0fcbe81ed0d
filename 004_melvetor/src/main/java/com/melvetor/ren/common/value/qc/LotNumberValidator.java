/*
 * Validates lot or card barcodes and slices them by the position constants of CardBarCode.
 * isBarcodeValid is the only gate: every extractor calls it first and returns null when it fails,
 * and otherwise trims the text and cuts a fixed slice. The date is parsed strictly, so a digit
 * string whose date slice is not a real calendar date counts as invalid.
 */
package com.melvetor.ren.common.value.qc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.melvetor.ren.share.primitives.CardBarCode.CARD_CODE_END;
import static com.melvetor.ren.share.primitives.CardBarCode.EXPIRATION_END;
import static com.melvetor.ren.share.primitives.CardBarCode.EXPIRATION_FORMAT;
import static com.melvetor.ren.share.primitives.CardBarCode.LOT_DIGITS_END;
import static com.melvetor.ren.share.primitives.CardBarCode.LOT_NUMBER_LENGTH;

/**
 * Reads lot barcodes. A lot barcode carries the same digits as the start of a card barcode: the
 * card code (3 digits), the lot digits (10) and the expiration date (yyMMdd); a card barcode
 * (followed by the sequence number of the card) is read the same way. Its lot number is its first
 * 10 digits (the card code and the first 7 lot digits), the one a card barcode gives: the layout is
 * CardBarCode's.
 */
public class LotNumberValidator {

    /**
     * Built once when the class loads; all callers share it through getValidator.
     */
    private static final LotNumberValidator VALIDATOR = new LotNumberValidator();

    /** The validator (it keeps no state, one serves all). */
    public static LotNumberValidator getValidator() {
        return VALIDATOR;
    }

    /** True for a barcode of digits holding a card code, a lot number and a valid expiration date. */
    public boolean isBarcodeValid(String in_lotBarcode) {
        if (in_lotBarcode == null) {
            return false;
        }
        String barcode = in_lotBarcode.trim();
        // Too short to reach the end of the expiration date; longer text, such as a card barcode
        // with its trailing sequence number, passes this check.
        if (barcode.length() < EXPIRATION_END) {
            return false;
        }
        // Every character must be a digit, including any after the expiration date.
        for (int i = 0; i < barcode.length(); i++) {
            if (!Character.isDigit(barcode.charAt(i))) {
                return false;
            }
        }
        return parseExpirationDate(barcode) != null;
    }

    /** The lot number of the barcode, or null if the barcode is not valid. */
    public String extractLotNumber(String in_lotBarcode) {
        if (!isBarcodeValid(in_lotBarcode)) {
            return null;
        }
        // Trims again because the check above trimmed only its own copy; the caller's string is
        // unchanged.
        return in_lotBarcode.trim().substring(0, LOT_NUMBER_LENGTH);
    }

    /** The card code of a valid barcode, else null. */
    String extractCardCode(String lotBarcode) {
        return isBarcodeValid(lotBarcode) ? lotBarcode.trim().substring(0, CARD_CODE_END) : null;
    }

    /** The expiration date of a valid barcode, else null. */
    Date extractExpirationDate(String lotBarcode) {
        return isBarcodeValid(lotBarcode) ? parseExpirationDate(lotBarcode.trim()) : null;
    }

    private static Date parseExpirationDate(String barcode) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe and one
        // validator instance is shared.
        SimpleDateFormat format = new SimpleDateFormat(EXPIRATION_FORMAT);
        // Strict parsing rejects out-of-range fields that a lenient parser would roll over into
        // the next month or year.
        format.setLenient(false);
        try {
            return format.parse(barcode.substring(LOT_DIGITS_END, EXPIRATION_END));
        } catch (ParseException e) {
            return null;
        }
    }
}
