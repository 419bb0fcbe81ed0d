package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import java.util.ArrayList;
import java.util.List;

public class IDAssayResult extends AssayResult {

	private static final long serialVersionUID = 1L;

	private List<IDAnalysisResult> analysisResults = new ArrayList<>();
	private String bioNumber;
	private long callTime;
	private IDConfidenceMessagesEnum confidenceLevel;
	private int elapsedTime;
	private IDTestAnalysisMessageEnum testStatus;
	private WellResults wellResults;

	public List<IDAnalysisResult> getAnalysisResults() {
		return analysisResults;
	}

	public String getBioNumber() {
		return bioNumber;
	}

	public void setBioNumber(String bioNumber) {
		this.bioNumber = bioNumber;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public IDConfidenceMessagesEnum getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(IDConfidenceMessagesEnum confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public int getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public IDTestAnalysisMessageEnum getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(IDTestAnalysisMessageEnum testStatus) {
		this.testStatus = testStatus;
	}

	public WellResults getWellResults() {
		return wellResults;
	}
}
