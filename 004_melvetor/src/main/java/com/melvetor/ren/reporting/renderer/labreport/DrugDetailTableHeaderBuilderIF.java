package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.reporting.renderer.AbstractResultReportTableLens;

import java.io.Serializable;

/**
 * Builds the header for the DrugDetailTable. The header is filled by using the setObject methods on
 * the table. The header may contain any number of rows, but usually contains 2 or 3.
 */
public interface DrugDetailTableHeaderBuilderIF extends Serializable
{
	/**
	 * Populate the header cells in the AbstractResultReportTableLens.
	 * This method should "setObject", "setSpan", etc... on the table parameter to build the complete header.
	 * This method is called automatically by DrugDetailTableLens and does not need to be called externally.
	 * @param table the target table
	 * @see DrugDetailTableLens
	 */
	void createHeader(AbstractResultReportTableLens table);

	/**
	 * @return the number of rows to reserve for the header in the table. 
	 * For example, reply 3 if you intend to use 3 rows.
	 * This value may be used to locate the section under the header.
	 * This method is invoked automatically by DrugDetailTableLens and does not need to be called externally.
	 * @see DrugDetailTableLens
	 */
	int getHeaderRowCount();
}
