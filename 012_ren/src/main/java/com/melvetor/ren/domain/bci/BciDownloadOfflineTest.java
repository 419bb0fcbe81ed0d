/*
 * Carries one offline test entry of a download: the test code, name and result as given, their bmx
 * codes, and an optional error. All fields are plain data set one by one, and only
 * hasDownloadError adds logic. Nothing here derives a bmx code from its code.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDownloadOfflineTestErrorEnum;

public class BciDownloadOfflineTest extends AbstractBciDownloadIsolate {

	private static final long serialVersionUID = 1L;

	private BciDownloadOfflineTestErrorEnum downloadError;
	private String offlineTestBmxCode;
	private String offlineTestCode;
	private String offlineTestName;
	private String offlineTestResult;
	/**
	 * Stored apart from offlineTestResult; the two are not compared here.
	 */
	private String offlineTestResultBmxCode;

	/**
	 * Any non-null error counts, with no check of the codes or the result. Setting the error back
	 * to null makes the entry count as error-free again.
	 */
	@Override
	public boolean hasDownloadError() {
		return downloadError != null;
	}

	public BciDownloadOfflineTestErrorEnum getDownloadError() {
		return downloadError;
	}

	public void setDownloadError(BciDownloadOfflineTestErrorEnum downloadError) {
		this.downloadError = downloadError;
	}

	public String getOfflineTestBmxCode() {
		return offlineTestBmxCode;
	}

	public void setOfflineTestBmxCode(String offlineTestBmxCode) {
		this.offlineTestBmxCode = offlineTestBmxCode;
	}

	public String getOfflineTestCode() {
		return offlineTestCode;
	}

	public void setOfflineTestCode(String offlineTestCode) {
		this.offlineTestCode = offlineTestCode;
	}

	public String getOfflineTestName() {
		return offlineTestName;
	}

	public void setOfflineTestName(String offlineTestName) {
		this.offlineTestName = offlineTestName;
	}

	public String getOfflineTestResult() {
		return offlineTestResult;
	}

	public void setOfflineTestResult(String offlineTestResult) {
		this.offlineTestResult = offlineTestResult;
	}

	public String getOfflineTestResultBmxCode() {
		return offlineTestResultBmxCode;
	}

	public void setOfflineTestResultBmxCode(String offlineTestResultBmxCode) {
		this.offlineTestResultBmxCode = offlineTestResultBmxCode;
	}
}
