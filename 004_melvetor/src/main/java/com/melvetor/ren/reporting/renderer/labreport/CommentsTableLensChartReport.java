package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import org.dom4j.Element;

/**
 * Chart-report variant of the comments table that always has three rows and writes only the
 * external bioART comment.
 */
public class CommentsTableLensChartReport extends CommentsTableLens
{
	/**
	 * Constructor.
	 * @param isolateElem
	 * @param context
	 */
	public CommentsTableLensChartReport(Element isolateElem, ReportTranslationContextIF context)
	{
		super(isolateElem, context);
	}

	
	/**
	 * Count the rows.
	 * @return number of rows in the table.
	 */
	@Override
	public int getRowCount()
	{
		// The row count is fixed and does not depend on the isolate's content.
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.reporting.renderer.labreport.CommentsTableLens#renderBioARTComment(org.dom4j.Element)
	 */
	@Override
	protected int renderBioARTComment(Element isolateElem)
	{
		int row = 0;
		int col = 1; // Second column
		// The external bioART comment always goes in row 0, column 1, and row 0 is the row
		// returned.
		setObject(row, col, getAttributeValue(isolateElem, "bioARTFilteredExternalComment"));

		return row;
	}
}
