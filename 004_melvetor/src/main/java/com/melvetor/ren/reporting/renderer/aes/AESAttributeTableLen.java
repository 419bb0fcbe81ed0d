/*
 * Wraps an AESTableModelIF in an auto-sizing, line-wrapping attribute lens, gives the last column
 * a width of 0 and shades each cell of row 0 with the shared shadow colour.
 */
package com.melvetor.ren.reporting.renderer.aes;

import com.melvetor.common.reporting.renderer.RendererUtil;

import inetsoft.report.lens.AttributeTableLens;

public class AESAttributeTableLen extends AttributeTableLens {

	public AESAttributeTableLen(AESTableModelIF model) {
		super(new AESTableLen(model));
		setColAutoSize(true);
		setLineWrap(true);
		setRowAutoSize(true);
		// Guard keeps the column index from becoming -1.
		if (getColCount() > 0) {
			setColWidth(getColCount() - 1, 0);
		}
		highlighHeader();
	}

	private void highlighHeader() {
		int columnCount = getColCount();
		if (getRowCount() > 0) {
			for (int i = 0; i < columnCount; i++) {
				setBackground(0, i, RendererUtil.SHADOW_COLOR);
			}
		}
	}
}
