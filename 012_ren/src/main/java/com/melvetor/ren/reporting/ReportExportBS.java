/*
 * Service contract for exporting chosen reports of many isolates to a folder, checking that folder
 * beforehand, and waiting until a run begins.
 */
package com.melvetor.ren.reporting;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.enums.ReportEnum;

import java.io.File;
import java.util.List;

public interface ReportExportBS {

    public void exportReports(List<Long> isolateIds, List<ReportEnum> reportsToExport, File location);

    public void validateExportLocation(File location) throws SystemException;

    public Boolean isExportRunning();

    public void waitForExportToStart();
}
