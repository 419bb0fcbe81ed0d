/*
 * Exposes the integer code by which ReportDataComparator orders report data objects.
 */
package com.melvetor.ren.reporting.renderer.aes;

public interface SortableReportDataIF {
	
	public int getSortCode();
}
