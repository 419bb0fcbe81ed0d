/*
 * Holds a stored report: its data text plus its creator, renderer version, report date and
 * reporting session name. Only the data has a getter, so the other values are written but never
 * read through this class.
 */
package com.melvetor.ren.domain.report;

import java.io.Serializable;
import java.util.Date;

public class AesDetailReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String createdBy;
	private String data;
	private String rendererVersion;
	private Date reportDate;
	private String reportingSessionName;

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setRendererVersion(String rendererVersion) {
		this.rendererVersion = rendererVersion;
	}

	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}

	public void setReportingSessionName(String reportingSessionName) {
		this.reportingSessionName = reportingSessionName;
	}
}
