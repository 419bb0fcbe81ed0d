/*
 * Base for the AST and ID card results, holding the raw readings in the order they were added and
 * the call time that both subclasses share.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.domain.Reading;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the instrument and the analysis produced for a card: its raw readings and when the
 * analysis made its call.
 */
public abstract class AssayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Starts empty; addReading appends with no checks, and the getter exposes this live list.
	 */
	private List<Reading> readings = new ArrayList<>();
	/**
	 * A long that is 0 until set; nothing here fixes its unit.
	 */
	private long callTime;

	public List<Reading> getReadings() {
		return readings;
	}

	public void addReading(Reading reading) {
		readings.add(reading);
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}
}
