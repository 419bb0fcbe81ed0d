/*
 * Fixes the blank cassette report at ten slots.
 */
package com.melvetor.ren.reporting.extractor.cassette;

public class BlankCassetteReportExtractor extends AbstractBlankCassetteReportExtractor {

	@Override
	protected int getTotalSlotNumber() {
		return 10;
	}
}
