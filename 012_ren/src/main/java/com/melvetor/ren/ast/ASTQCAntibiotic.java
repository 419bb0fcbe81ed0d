package com.melvetor.ren.ast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ASTQCAntibiotic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object astDrug;
	private List<ASTQCResult> astQCResults = new ArrayList<>();

	public Object getAstDrug() {
		return astDrug;
	}

	public List<ASTQCResult> getAstQCResults() {
		return astQCResults;
	}
}
