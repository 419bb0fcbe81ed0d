/*
 * A serializable extraction query carrying the alarm type codes to report on. The array is stored
 * and returned as passed, so later changes to it show through getTypes.
 */
package com.melvetor.ren.reporting.extractor.query;

/**
 * Query of the alarm reports: the alarm types (source codes) to report on.
 */
public class AlarmReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	private static final long serialVersionUID = 1L;

	private int[] types;

	/**
	 * @param types the alarm types to report on
	 */
	public AlarmReportQuery(int[] types) {
		this.types = types;
	}

	/**
	 * @return the alarm types to report on
	 */
	public int[] getTypes() {
		return types;
	}
}
