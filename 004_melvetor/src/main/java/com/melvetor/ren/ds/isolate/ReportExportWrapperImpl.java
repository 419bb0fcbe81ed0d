/*
 * A thin wrapper that forwards each ReportExportWrapper call to an injected ReportExportBS. It
 * adds a Spring transaction only around exportReports, and the other three methods run without a
 * transaction of their own. reportExportBS must be set before any method is called.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.reporting.ReportExportBS;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.springframework.transaction.annotation.Transactional;

/**
 * The Class ReportExportWrapperImpl.
 */
public class ReportExportWrapperImpl implements ReportExportWrapper {

	private static final Logger LOGGER =
			Logger.getLogger(ReportExportWrapperImpl.class.getName());

	private ReportExportBS reportExportBS;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.melvetor.ren.ds.isolate.ReportExportWrapper#exportReports(java
	 * .util.List, java.util.List, java.io.File)
	 */
	@Override
	@Transactional
	public void exportReports(List<Long> isolateIds,
			List<ReportEnum> reportsToExport, File exportLocation) {
		// The annotation puts the whole export, across all isolates and report types, in one
		// transaction when the call goes through the Spring proxy.
		reportExportBS.exportReports(isolateIds, reportsToExport,
				exportLocation);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.melvetor.ren.ds.isolate.ReportExportWrapper#
	 * validateExportLocation(java.io.File)
	 */
	@Override
	public void validateExportLocation(File exportLocation)
			throws SystemException {
		// A location the business service rejects surfaces here as its SystemException, thrown
		// unchanged.
		reportExportBS.validateExportLocation(exportLocation);
	}

	/**
	 * Sets the report export bs.
	 *
	 * @param reportExportBS
	 *            the new report export bs
	 */
	public void setReportExportBS(ReportExportBS reportExportBS) {
		this.reportExportBS = reportExportBS;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.melvetor.ren.ds.isolate.ReportExportWrapper#isRunning()
	 */
	@Override
	public boolean isRunning() {
		// No state is kept here, so the answer always comes straight from the business service.
		return reportExportBS.isExportRunning();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.melvetor.ren.ds.isolate.ReportExportWrapper#waitForExportToStart()
	 */
	@Override
	public void waitForExportToStart() {
		// Forwards straight through; any waiting happens inside ReportExportBS.
		reportExportBS.waitForExportToStart();
	}

}
