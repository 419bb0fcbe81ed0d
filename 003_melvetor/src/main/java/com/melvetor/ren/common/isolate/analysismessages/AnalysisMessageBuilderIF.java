package com.melvetor.ren.common.isolate.analysismessages;

import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;

import java.io.Serializable;

/**
 * Builds the analysis message text of an isolate (or of one of its tests).
 */
public interface AnalysisMessageBuilderIF {

	/**
	 * What the messages are built from.
	 */
	interface AnalysisMessageProviderIF extends Serializable {

		/** @return the isolate */
		IsolateInfo getIsolateInfo();

		/** @return the AST test the messages are for, null for all of them */
		ASTTestInfo getCurrentASTTestInfo();

		/** @return true when an AST test is selected */
		boolean isASTSelected();

		/** @return true when the messages cover the AST results */
		boolean containsAST();

		/** @return true when the messages of the ID test are left out */
		boolean skipIDMessages();
	}

	/**
	 * @param data what the messages are built from
	 * @return the messages, separated by the line separator of the builder ("" when there is none)
	 */
	String buildAnalysisMessage(AnalysisMessageProviderIF data);
}
