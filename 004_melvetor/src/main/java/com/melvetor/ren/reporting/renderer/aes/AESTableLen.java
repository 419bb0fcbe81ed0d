/*
 * Exposes an AES table model to the style sheet as a table lens. It forwards row count, column
 * count and cells, and always reports one header row.
 */
package com.melvetor.ren.reporting.renderer.aes;

import inetsoft.report.lens.AbstractTableLens;

public class AESTableLen extends AbstractTableLens	{

	private AESTableModelIF model;

	public AESTableLen(AESTableModelIF model_){
		this.model = model_;
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColCount() {
		return model.getColCount();
	}

	public Object getObject(int row, int col) {
		return model.getObject(row,col);
	}

	public int getHeaderRowCount() {
		return 1;
	}

}
