/*
 * Holds six string values, one per cassette attribute it is named for, each with a plain getter
 * and setter. No value is checked, trimmed or parsed: each is null until set and is returned
 * exactly as stored. Source and status are plain strings here rather than the enums Cassette uses,
 * and this class does no conversion between the two.
 */
package com.melvetor.ren.domain.cassette;

import java.io.Serializable;

public class CassetteFilterFieldsRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bench;
	private String instrument;
	private String labelOrNumber;
	private String source;
	private String status;
	private String tech;

	public String getBench() {
		return bench;
	}

	public void setBench(String bench) {
		this.bench = bench;
	}

	public String getInstrument() {
		return instrument;
	}

	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	public String getLabelOrNumber() {
		return labelOrNumber;
	}

	public void setLabelOrNumber(String labelOrNumber) {
		this.labelOrNumber = labelOrNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTech() {
		return tech;
	}

	public void setTech(String tech) {
		this.tech = tech;
	}
}
