/*
 * Offline assay on the AST side that adds a numeric id to the OfflineAssay fields.
 */
package com.melvetor.ren.ast;

import com.melvetor.ren.bo.result.OfflineAssay;

public class ASTOfflineTest extends OfflineAssay {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}
}
