/*
 * Holds one localized message text of an AST analysis; nothing here sets it.
 */
package com.melvetor.ren.domain.ast;

import java.io.Serializable;

public class ASTAnalysisMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String localizedText;

	public String getLocalizedText() {
		return localizedText;
	}
}
