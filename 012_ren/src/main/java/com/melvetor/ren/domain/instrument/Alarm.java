/*
 * Records an alarm with its type, severity, display code, default text and creation date, plus who
 * acknowledged it and when. The two constructors fill the source fields, and the Instrument form
 * also ties the alarm to that instrument. The acknowledgement fields change through separate
 * setters, and nothing here keeps acknowledged, acknowledgedBy and dateAcknowledged in agreement.
 */
package com.melvetor.ren.domain.instrument;

import java.io.Serializable;
import java.util.Date;

public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean acknowledged;
	private String acknowledgedBy;
	private int alarmType;
	private Date dateAcknowledged;
	private Date dateCreated;
	private String defaultText;
	private String displayCode;
	private long id;
	private Instrument instrument;
	private int severity;
	private String source;
	private String sourceBCI;
	private String sourceCore;
	/**
	 * The Instrument constructor sets this to the same object as instrument; the String
	 * constructor leaves both null.
	 */
	private Instrument sourceInstrument;
	private int type;

	public Alarm() {
	}

	public Alarm(int alarmType, int severity, String displayCode, Date createdDate, Instrument instrument, String displayText) {
		// The cast picks the String overload, because a bare null would match both six-argument
		// constructors and not compile. The source is null here, so sourceBCI or sourceCore ends
		// up null, and the two instrument fields carry the origin instead.
		this(alarmType, severity, displayCode, createdDate, (String) null, displayText);
		this.instrument = instrument;
		this.sourceInstrument = instrument;
	}

	public Alarm(int alarmType, int severity, String displayCode, Date createdDate, String source, String displayText) {
		this.alarmType = alarmType;
		this.severity = severity;
		this.displayCode = displayCode;
		this.dateCreated = createdDate;
		this.source = source;
		this.defaultText = displayText;
		// The type and source are also kept where the queries and the conversion read them: the
		// BCI source for a BCI alarm (type 1), the core source otherwise.
		this.type = alarmType;
		if (alarmType == 1) {
			this.sourceBCI = source;
		} else {
			this.sourceCore = source;
		}
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public String getAcknowledgedBy() {
		return acknowledgedBy;
	}

	public void setAcknowledgedBy(String acknowledgedBy) {
		this.acknowledgedBy = acknowledgedBy;
	}

	public Date getDateAcknowledged() {
		return dateAcknowledged;
	}

	public void setDateAcknowledged(Date dateAcknowledged) {
		this.dateAcknowledged = dateAcknowledged;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public String getDisplayCode() {
		return displayCode;
	}

	public long getId() {
		return id;
	}

	public int getSeverity() {
		return severity;
	}

	public String getSourceBCI() {
		return sourceBCI;
	}

	public String getSourceCore() {
		return sourceCore;
	}

	public Instrument getSourceInstrument() {
		return sourceInstrument;
	}

	public int getType() {
		return type;
	}
}
