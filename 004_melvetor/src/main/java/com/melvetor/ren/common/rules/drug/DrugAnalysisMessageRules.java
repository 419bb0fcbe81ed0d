/*
 * Holds a single rule: whether a drug's analysis message code stands for no message.
 */
package com.melvetor.ren.common.rules.drug;

import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;

/**
 * Rules on the analysis messages of the drugs of an AST result.
 */
public class DrugAnalysisMessageRules {

	/**
	 * @param analysisCode the analysis message code of a drug, may be null
	 * @return true when the code carries no message (none, blank or AST_DRUG_NONE)
	 */
	public boolean isNoMessageAnalysisCode(String analysisCode) {
		// Trimmed before the check, so blank text, or the AST_DRUG_NONE code with spaces around
		// it, counts as no message.
		return analysisCode == null || analysisCode.trim().length() == 0
				|| ASTDrugAnalysisMessageEnum.AST_DRUG_NONE.getCode().equals(analysisCode.trim());
	}
}
