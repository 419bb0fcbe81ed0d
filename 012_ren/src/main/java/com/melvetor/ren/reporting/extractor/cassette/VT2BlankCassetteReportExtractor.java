/*
 * Supplies the blank cassette extractor with a fixed total of 15 slots.
 */
package com.melvetor.ren.reporting.extractor.cassette;

public class VT2BlankCassetteReportExtractor extends AbstractBlankCassetteReportExtractor {

	@Override
	protected int getTotalSlotNumber() {
		return 15;
	}

}
