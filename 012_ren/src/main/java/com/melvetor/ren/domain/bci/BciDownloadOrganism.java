/*
 * Carries one organism entry of a download: the organism code and name as given, its bmx code,
 * where the organism came from, and an optional error. All fields are plain data, and only
 * hasDownloadError adds logic.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.bci.BciDownloadOrganismErrorEnum;

public class BciDownloadOrganism extends AbstractBciDownloadIsolate {

	private static final long serialVersionUID = 1L;

	/**
	 * Set separately from organismCode; nothing in this class derives one from the other.
	 */
	private String bmxOrganismCode;
	private BciDownloadOrganismErrorEnum downloadError;
	private String organismCode;
	private String organismName;
	private OrganismSourceEnum organismOrigin;

	public String getBmxOrganismCode() {
		return bmxOrganismCode;
	}

	public void setBmxOrganismCode(String bmxOrganismCode) {
		this.bmxOrganismCode = bmxOrganismCode;
	}

	/**
	 * Any non-null error counts, whatever the codes hold. Setting the error back to null makes the
	 * entry count as error-free.
	 */
	@Override
	public boolean hasDownloadError() {
		return downloadError != null;
	}

	public BciDownloadOrganismErrorEnum getDownloadError() {
		return downloadError;
	}

	public void setDownloadError(BciDownloadOrganismErrorEnum downloadError) {
		this.downloadError = downloadError;
	}

	public String getOrganismCode() {
		return organismCode;
	}

	public void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}

	public String getOrganismName() {
		return organismName;
	}

	public void setOrganismName(String organismName) {
		this.organismName = organismName;
	}

	public OrganismSourceEnum getOrganismOrigin() {
		return organismOrigin;
	}

	public void setOrganismOrigin(OrganismSourceEnum organismOrigin) {
		this.organismOrigin = organismOrigin;
	}
}
