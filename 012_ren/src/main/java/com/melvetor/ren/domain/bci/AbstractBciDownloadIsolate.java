/*
 * Base of download records keyed by lab id and isolate number, with a creation date. Each subclass
 * says through hasDownloadError whether the download could be read.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;

/**
 * What a LIS (BCI) download said about an isolate (its organism or an offline test result),
 * kept until an isolate with the same lab id and isolate number links to it.
 */
public abstract class AbstractBciDownloadIsolate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a getter exists, so no code in this class sets the id.
	 */
	private long id;
	private LocalizedDate creationDate;
	private String isolateNumber;
	private String labId;

	public long getId() {
		return id;
	}

	public String getIsolateNumber() {
		return isolateNumber;
	}

	public void setIsolateNumber(String isolateNumber) {
		this.isolateNumber = isolateNumber;
	}

	public String getLabId() {
		return labId;
	}

	public void setLabId(String labId) {
		this.labId = labId;
	}

	public LocalizedDate getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(LocalizedDate creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return true when the download could not be read (the reason is the download error)
	 */
	public abstract boolean hasDownloadError();
}
