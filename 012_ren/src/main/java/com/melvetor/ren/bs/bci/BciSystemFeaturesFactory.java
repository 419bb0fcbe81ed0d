package com.melvetor.ren.bs.bci;

import fr.melvetor.bcinet.aicomm.SystemFeatures;

import java.util.Collections;

/**
 * The <code>BciSystemFeaturesFactory</code> generates a <code>SystemFeatures</code> instance.
 *
 *
 */
public class BciSystemFeaturesFactory {

	private static final String BCI_PACKET_FORMAT = "bmx";

	private static final String INSTRUMENT_SERIAL_NUMBER = "123456";

	private static final String INSTRUMENT_TYPE = "VITEK2C";

	/**
	 * getFeatures creates a new SystemFeatures instance.
	 *
	 * @param analysisSystemName the name of the analysis system.
	 * @return the newly created SystemFeatures.
	 */
	public static SystemFeatures getFeatures(String analysisSystemName) {
		// Only the analysis system name varies. Instrument type, serial number and packet format
		// are fixed, the list is empty, and each call builds a new instance.
		return new SystemFeatures(INSTRUMENT_TYPE, analysisSystemName, INSTRUMENT_SERIAL_NUMBER, BCI_PACKET_FORMAT, Collections.emptyList());
	}

}
