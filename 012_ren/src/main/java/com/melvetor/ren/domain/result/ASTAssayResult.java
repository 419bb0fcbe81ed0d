package com.melvetor.ren.domain.result;

import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import java.util.ArrayList;
import java.util.List;

public class ASTAssayResult extends AssayResult {

	private static final long serialVersionUID = 1L;

	private List<ASTAnalysisResult> analysisResults = new ArrayList<>();
	private long callTime;
	private Object deducedDrugResults;
	private long elapsedTime;
	private Object observedDrugResults;
	private ASTTestAnalysisMessageEnum testStatus;

	public List<ASTAnalysisResult> getAnalysisResults() {
		return analysisResults;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public Object getDeducedDrugResults() {
		return deducedDrugResults;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public Object getObservedDrugResults() {
		return observedDrugResults;
	}

	public ASTTestAnalysisMessageEnum getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(ASTTestAnalysisMessageEnum testStatus) {
		this.testStatus = testStatus;
	}
}
