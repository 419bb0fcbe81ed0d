/*
 * Stored report of a reporting session: its rendered data, who produced it, when, and with which
 * renderer. The constructor fills the report fields. Id, comment, session name and version date
 * are left unset and have no setters here.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;
import java.util.Date;

public class LabReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	private String data;
	private long id;
	private String latestChangeComment;
	private String rendererVersion;
	private LocalizedDate reportDate;
	private String reportingSessionName;
	private String sessionType;
	private String techName;
	private String techUserId;
	private Date versionDate;

	public LabReport() {
	}

	/**
	 * The session type and the latest change comment are stored, but this class has no getter for
	 * them.
	 */
	public LabReport(LocalizedDate reportDate, String techName, String techUserId, String data, String sessionType, String rendererVersion, String latestChangeComment) {
		this.reportDate = reportDate;
		this.techName = techName;
		this.techUserId = techUserId;
		this.data = data;
		this.sessionType = sessionType;
		this.rendererVersion = rendererVersion;
		this.latestChangeComment = latestChangeComment;
	}

	public String getComment() {
		return comment;
	}

	public String getData() {
		return data;
	}

	public long getId() {
		return id;
	}

	public LocalizedDate getReportDate() {
		return reportDate;
	}

	public String getRendererVersion() {
		return rendererVersion;
	}

	public String getReportingSessionName() {
		return reportingSessionName;
	}

	public String getTechName() {
		return techName;
	}

	public Date getVersionDate() {
		return versionDate;
	}
}
