package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.ReportEnum;

import java.io.File;
import java.util.List;

/**
 * The Interface ReportExportWrapper.
 */
public interface ReportExportWrapper {

	/**
	 * Export reports.
	 *
	 * @param isolateIds the isolate ids
	 * @param reportsToExport the reports to export
	 * @param exportLocation the export location
	 */
	void exportReports(List<Long> isolateIds,
			List<ReportEnum> reportsToExport, File exportLocation);

	/**
	 * Validate export location.
	 *
	 * @param exportLocation the export location
	 * @throws SystemException the system exception
	 */
	void validateExportLocation(File exportLocation)
			throws SystemException;

	/**
	 * Checks if is running.
	 *
	 * @return true, if is running
	 */
	boolean isRunning();

	/**
	 * Wait for export to start.
	 */
	void waitForExportToStart();

}
