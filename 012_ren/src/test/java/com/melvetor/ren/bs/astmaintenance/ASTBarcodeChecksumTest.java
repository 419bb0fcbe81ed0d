/*
 * Builds a reagent barcode with Entry2Barcode.toBarcode, parses it back and checks the card name,
 * the count from getNumSuperFlexBarCodes and the sequence number ASTBarcode reads from the same
 * text. It then changes one character and expects the constructor to reject the barcode with
 * InvalidBarcodeException.
 */
package com.melvetor.ren.bs.astmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;
import org.junit.Test;

/** The reagent barcodes carry a check character and their place in the scan order. */
public class ASTBarcodeChecksumTest {

    @Test
    public void builtBarcodeParsesBack() throws Exception {
        // For these arguments the parse below must give back 2 as both the count and the sequence
        // number.
        String barcode = Entry2Barcode.toBarcode("GN12ABCD", 2, 1);

        Entry2Barcode parsed = new Entry2Barcode(barcode);

        assertEquals("GN12ABCD", parsed.getCardName());
        assertEquals(2, parsed.getNumSuperFlexBarCodes());
        assertEquals(2, ASTBarcode.getSequenceNumber(barcode));
    }

    @Test
    public void misreadCharacterIsRejected() throws Exception {
        String barcode = Entry2Barcode.toBarcode("GN12ABCD", 2, 1);
        // The fourth character becomes '7' if it was '1' and '1' otherwise, so the misread string
        // always differs from the built barcode in exactly one place.
        String misread = barcode.substring(0, 3) + (barcode.charAt(3) == '1' ? '7' : '1') + barcode.substring(4);
        try {
            new Entry2Barcode(misread);
            fail("a barcode whose check character does not match was accepted");
        } catch (InvalidBarcodeException expected) {
            // rejected
        }
    }
}
