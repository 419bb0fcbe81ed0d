/*
 * Orders SortableReportDataIF objects by ascending sort code, returning the difference of the two
 * codes.
 */
package com.melvetor.ren.reporting.renderer.aes;

import java.util.Comparator;

public class ReportDataComparator implements Comparator {

	public int compare(Object obj1, Object obj2) {
		SortableReportDataIF dataA = (SortableReportDataIF) obj1;
		SortableReportDataIF dataB = (SortableReportDataIF) obj2;
		return dataA.getSortCode() - dataB.getSortCode();
		
	}

}
