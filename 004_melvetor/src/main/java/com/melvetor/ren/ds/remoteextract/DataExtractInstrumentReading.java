/*
 * Holds one timed reading at one wavelength, with its well values as a comma-separated string such
 * as 12,34,56, and writes it as an instrumentReading element.
 */
package com.melvetor.ren.ds.remoteextract;

import java.io.Serializable;

public class DataExtractInstrumentReading implements Serializable {
	/**
	 * Seconds since inoculation, with both times first cut to whole minutes by the processor:
	 * reading epoch 3725 and inoculation 100 give (62 - 1) * 60 = 3660.
	 */
	private int elapsedTime;
	private int wavelength;
	private String wellReadings;

	public int getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public int getWavelength() {
		return wavelength;
	}

	public void setWavelength(int wavelength) {
		this.wavelength = wavelength;
	}

	public String getWellReadings() {
		return wellReadings;
	}

	public void setWellReadings(String wellReadings) {
		this.wellReadings = wellReadings;
	}

	/**
	 * output this object as XML format
	 */
	public String toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<instrumentReading>\n");

		sb.append("   <elapsedTime>" + elapsedTime + "</elapsedTime>\n");
		sb.append("   <wavelength>" + wavelength + "</wavelength>\n");
		sb.append("   <wellReadings>" + wellReadings + "</wellReadings>\n");

		sb.append("</instrumentReading>\n");

		return sb.toString();
	}

}
