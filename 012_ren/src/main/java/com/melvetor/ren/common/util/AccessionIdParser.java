/*
 * Parses an accession id once, in the constructor, into a lab id and an isolate number; both are
 * trimmed and fixed for the parser's life, and a null id gives an empty lab id.
 */
package com.melvetor.ren.common.util;

/**
 * Splits an accession id into its lab id and isolate number: "LABID-N", the isolate number after
 * the last '-'. An accession id without '-' is a lab id alone, of isolate number 1.
 */
public class AccessionIdParser {

	/** Separates the lab id from the isolate number. */
	public static final char SEPARATOR = '-';

	/** Isolate number of an accession id that names none. */
	public static final String DEFAULT_ISOLATE_NUMBER = "1";

	private final String labId;
	private final String isolateNumber;

	/**
	 * @param accessionId the accession id
	 */
	public AccessionIdParser(String accessionId) {
		String text = accessionId == null ? "" : accessionId.trim();
		// Only the last '-' splits the id: "LAB-7-2" gives lab id "LAB-7" and isolate "2".
		int separator = text.lastIndexOf(SEPARATOR);
		if (separator > 0 && separator < text.length() - 1) {
			labId = text.substring(0, separator).trim();
			isolateNumber = text.substring(separator + 1).trim();
		} else {
			// A trailing '-' is dropped ("LAB12-" gives "LAB12" with isolate "1"). A '-' in first
			// place does not split, so "-3" stays the whole lab id.
			labId = separator > 0 ? text.substring(0, separator).trim() : text;
			isolateNumber = DEFAULT_ISOLATE_NUMBER;
		}
	}

	public String getLabId() {
		return labId;
	}

	public String getIsolateNumber() {
		return isolateNumber;
	}
}
