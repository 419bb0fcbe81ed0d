/*
 * Builds a first reagent barcode from a number, a card code, a drug count and a card class, parses
 * it with the Entry1Barcode constructor and checks every value the getters give back.
 */
package com.melvetor.ren.bs.astmaintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;

import org.junit.Test;

/** The first reagent barcode of an AST card: a barcode the builder makes reads back. */
public class Entry1BarcodeTest {

	@Test
	public void builtBarcodeParsesBack() throws Exception {
		// Built and parsed in one step, so a change on either side breaks this round trip.
		Entry1Barcode parsed = new Entry1Barcode(Entry1Barcode.toBarcode(1, 1234, 17, ASTCardClassEnum.GNS));

		assertEquals(ASTCardClassEnum.GNS, parsed.getFlexCardType());
		// The card code is built from the int 1234 and read back as the text "1234".
		assertEquals("1234", parsed.getCardCode());
		assertEquals(17, parsed.getNumDrugs());
		// The parse gives 4 drug barcodes for the 17 drugs passed in.
		assertEquals(4, parsed.getNumDrugBarcodes());
		assertEquals(WellMapSizeEnum.CARD_64, parsed.getCardPhysical());
		assertFalse(parsed.isVetCard());
		assertFalse(parsed.isSupportsTypeChecksum());
	}
}
