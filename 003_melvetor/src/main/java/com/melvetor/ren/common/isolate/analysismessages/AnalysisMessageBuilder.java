/*
 * Joins the ID test's status text and the AST messages into one string, using one separator for
 * both levels.
 */
package com.melvetor.ren.common.isolate.analysismessages;

import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.value.isolate.IDTestInfo;

/**
 * Builds all the analysis messages of an isolate: the message of its ID test (unless the provider
 * skips it), then the messages of its AST tests (when the provider covers them or selects one).
 */
public class AnalysisMessageBuilder extends AbstractAnalysisMessageBuilder {

	private final ASTAnalysisMessageBuilder astBuilder;

	/**
	 * @param lineSeparator what separates two messages
	 */
	public AnalysisMessageBuilder(String lineSeparator) {
		super(lineSeparator);
		// Built with the same separator, so the AST messages are joined the same way as the top
		// level.
		this.astBuilder = new ASTAnalysisMessageBuilder(lineSeparator);
	}

	@Override
	public String buildAnalysisMessage(AnalysisMessageProviderIF data) {
		StringBuilder sb = new StringBuilder();
		if (!data.skipIDMessages()) {
			IDTestInfo idTest = data.getIsolateInfo().getIdTest();
			if (idTest != null && idTest.getTestStatusInfo() != null
					&& !IDTestAnalysisMessageEnum.ID_TEST_NONE.equals(idTest.getTestStatusInfo())) {
				// The text added is the status's toString; a null or ID_TEST_NONE status adds
				// nothing.
				addToStringBuilder(sb, idTest.getTestStatusInfo().toString());
			}
		}
		if (data.containsAST() || data.isASTSelected()) {
			// An empty AST result is skipped by addToStringBuilder, so no trailing separator
			// appears.
			addToStringBuilder(sb, astBuilder.buildAnalysisMessage(data));
		}
		return sb.toString();
	}
}
