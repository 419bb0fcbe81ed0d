/*
 * Validates one AST reagent package barcode on construction and keeps it only when its final check
 * character matches, so every instance holds a checked barcode. The static calculateChecksum and
 * getSequenceNumber also work on raw strings. The instance sequence number is read from the stored
 * text.
 */
package com.melvetor.ren.common.value.astmaintenance;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.util.Base37Util;

/**
 * One barcode of an AST card reagent package. Every barcode is a string of base 37 digits whose
 * last character is a check character over the ones before it, and whose first character gives its
 * place in the scan sequence: 'A' is barcode #1, 'B' barcode #2, 'C' barcode #3 and so on.
 */
public class ASTBarcode extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /** Base of the check character: one base 37 digit. */
    private static final int CHECKSUM_MODULUS = 37;

    private final String barcode;

    /**
     * @param barcode the barcode as scanned or built
     * @throws InvalidBarcodeException if it is too short or its check character does not match
     */
    public ASTBarcode(String barcode) throws InvalidBarcodeException {
        // The barcode needs at least one data character plus the check character.
        if (barcode == null || barcode.length() < 2) {
            throw new InvalidBarcodeException("Barcode too short: " + barcode);
        }
        // The check covers every character but the last. A non-digit there makes calculateChecksum
        // throw before the last character is read.
        long expected = calculateChecksum(barcode.substring(0, barcode.length() - 1));
        long found;
        try {
            found = Base37Util.base10(barcode.charAt(barcode.length() - 1));
        } catch (NumberFormatException e) {
            throw new InvalidBarcodeException("Invalid checksum character in barcode " + barcode);
        }
        // Example: data "A1" gives 1 * 10 + 2 * 1 = 12, written 'C', so "A1C" passes and "A1D"
        // fails.
        if (found != expected) {
            throw new InvalidBarcodeException("Checksum mismatch in barcode " + barcode + ": expected "
                    + Base37Util.base37(expected));
        }
        this.barcode = barcode;
    }

    /** Place of this barcode in the scan sequence (1 for the first barcode). */
    public int getSequenceNumber() {
        // The constructor does not test the first character, so "55" is accepted (5 * 1 = 5, check
        // character '5') even though it has no letter; that case returns 0 here.
        try {
            return getSequenceNumber(barcode);
        } catch (InvalidBarcodeException e) {
            return 0;
        }
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * The check character value of a barcode's data characters: the sum of each character's base 37
     * value weighted by its 1-based position, modulo 37. The result is written as one base 37 digit.
     *
     * @throws InvalidBarcodeException if a character is not a base 37 digit
     */
    public static long calculateChecksum(String data) throws InvalidBarcodeException {
        long sum = 0;
        for (int i = 0; i < data.length(); i++) {
            int value;
            try {
                value = Base37Util.base10(data.charAt(i));
            } catch (NumberFormatException e) {
                throw new InvalidBarcodeException("Invalid character '" + data.charAt(i) + "' in barcode " + data);
            }
            // Weights start at 1, so swapping two unequal neighbouring characters changes the
            // check value.
            sum += (long) (i + 1) * value;
        }
        return sum % CHECKSUM_MODULUS;
    }

    /**
     * Place of a barcode in the scan sequence, from its first character: 'A' gives 1, 'B' 2, 'C' 3.
     *
     * @throws InvalidBarcodeException if the barcode is empty or does not start with a letter
     */
    public static int getSequenceNumber(String barcode) throws InvalidBarcodeException {
        if (barcode == null || barcode.length() == 0) {
            throw new InvalidBarcodeException("Empty barcode");
        }
        char first = Character.toUpperCase(barcode.charAt(0));
        if (first < 'A' || first > 'Z') {
            throw new InvalidBarcodeException("Invalid sequence character '" + barcode.charAt(0) + "' in barcode " + barcode);
        }
        // Lowercase is accepted: 'c' and 'C' both give 3.
        return first - 'A' + 1;
    }
}
