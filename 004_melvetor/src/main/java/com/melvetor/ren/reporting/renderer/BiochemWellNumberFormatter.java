/*
 * Normalizes a well number attribute. Trimmed text that parses as an int is printed again, so "
 * 007" gives "7" and "-03" gives "-3". Anything else, such as "A1", "" or a number too large for
 * an int, comes back trimmed but otherwise unchanged.
 */
package com.melvetor.ren.reporting.renderer;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Formats the well number of a biochemical (IdWellResultInfo element) for the reports.
 */
public final class BiochemWellNumberFormatter {

	private BiochemWellNumberFormatter() {
	}

	/**
	 * @param wellElem an IdWellResultInfo element
	 * @return its physical well number without leading zeros or blanks, "" when it has none
	 */
	public static String formatBiochemWellNumberForReport(Element wellElem) {
		Attribute wellNumber = wellElem == null ? null : wellElem.attribute("wellNumber");
		if (wellNumber == null) {
			return "";
		}
		String value = wellNumber.getValue().trim();
		try {
			return String.valueOf(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
