/*
 * Exports the chosen reports of a list of isolates to a folder. It first renders them into a
 * staging directory from ReportExportBuilder, and copies that directory to the target only after
 * every isolate has been processed. Outcomes are reported as alarms through AlarmBS rather than
 * thrown: success, I/O failure, general failure, interruption when the server status turns
 * invalid, and one alarm per failing report. An AtomicBoolean marks a run in progress; setRunning
 * and setNotRunning change it while holding this object's monitor and call notifyAll, which wakes
 * a thread blocked in waitForExportToStart. The five collaborators arrive through setters and must
 * all be set before exportReports runs.
 */
package com.melvetor.ren.reporting;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.importexport.impl.ExportLocationValidator;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.reporting.converters.ReportWritingException;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportExportBSImpl implements ReportExportBS {

    private static final Logger LOGGER = Logger.getLogger(ReportExportBSImpl.class.getName());

    private IsolateBS isolateBS;
    private ReportExportBuilder reportExportBuilder;
    private AlarmBS alarmBS;
    private SessionBS sessionBS;
    private ExportLocationValidator locationValidator;

    /**
     * True while exportReports is between setRunning and its finally block; isExportRunning reads
     * it without taking the monitor.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Server states in which reports may still be read; any other state, or no status at all,
     * stops the export before the next isolate.
     */
    private List<ServerStatusEnum> validServerStatuses = Arrays.asList(ServerStatusEnum.READY_FOR_CONNECTIONS,
            ServerStatusEnum.MODIFYING_CONFIGURATION, ServerStatusEnum.MODIFYING_CONFIGURATION_STOP_REMOTE_CLIENT,
            ServerStatusEnum.MODIFYING_AES_CONFIG);

    @Override
    public void exportReports(List<Long> isolateIds, List<ReportEnum> reportsToExport, File location) {

        try {
            LOGGER.info("Starting report export...");
            // Set before any work so that a thread in waitForExportToStart is released as soon as
            // the run begins, even if the export then fails at once.
            this.setRunning();

            ReportExport reportExport = this.reportExportBuilder.createExport(location);
            for (long isolateId : isolateIds) {
                // if the system is not ready to provide reports,
                // raise an alarm and stop the export
                if (this.isStatusInvalid()) {
                    // Returning here skips commit, so nothing staged so far is copied to location;
                    // the finally block still clears the running flag.
                    SystemMessage msg = new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_INTERRUPTED);
                    this.alarmBS.addAlarmBySystemMessage(msg);
                    return;
                }
                Isolate iso = this.isolateBS.getIsolate(isolateId);
                // Failures of single reports are absorbed inside this call, so the loop goes on to
                // the next isolate.
                this.exportReports(reportExport, iso, reportsToExport);
            }
            // Reached only when every isolate passed the status check; an IOException from the
            // copy lands in the IOException handler below.
            reportExport.commit();

            SystemMessage msg = new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_SUCCESS,
                    new Serializable[] { location.getAbsolutePath() });
            this.alarmBS.addAlarmBySystemMessage(msg);

            LOGGER.info("Done with report export...");

        } catch (IOException e) {
            // IOExceptions from createExport or commit arrive here; those thrown by add are
            // already handled per report.
            SystemMessage msg = new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_IO_FAILURE,
                    new Serializable[] { location.getAbsolutePath(), e.getMessage() });
            this.alarmBS.addAlarmBySystemMessage(msg);
        } catch (Exception e) {
            // Any other failure, such as one from getIsolate, ends the whole run with this alarm
            // and no copy to location.
            SystemMessage msg = new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_FAILED,
                    new Serializable[] { location.getAbsolutePath(), e.getMessage() });
            this.alarmBS.addAlarmBySystemMessage(msg);
        } finally {
            this.setNotRunning();
        }

    }

    // Atomic operation to set the export running flag.
    // If the flag is already set, a warning is logged and the run proceeds anyway.
    private synchronized void setRunning() {
        // compareAndSet fails when a run is already marked; the new run is not blocked and only
        // logs.
        if (!this.isRunning.compareAndSet(false, true)) {
            LOGGER.warning("Export running already.  Now starting a new process...");
        }
        // Wakes threads waiting in waitForExportToStart, which wait on this same monitor.
        this.notifyAll();
    }

    // Atomic op to set the export running flag to false
    private synchronized void setNotRunning() {
        if (!this.isRunning.compareAndSet(true, false)) {
            LOGGER.warning("Export Stopped already.");
        }
        this.notifyAll();
    }

    // Atomic op to check if the export has started or not
    @Override
    public Boolean isExportRunning() {
        return this.isRunning.get();
    }

    // a synchronous call to check if the export is running, mainly this called to force
    // the caller to check once the thread has started. wait times are defined in the loop below.
    // note that this waits a bounded number of times before giving up
    @Override
    public synchronized void waitForExportToStart() {
        // Up to five waits of 5000 ms, so a caller blocks at most about 25 seconds; setRunning's
        // notifyAll ends a wait early. The method returns the same way whether or not the run
        // started, so callers check isExportRunning afterwards.
        int count = 5;
        while (count > 0 && !isExportRunning()) {
            count--;
            try {
                // block the current thread for a few seconds
                this.wait(5000);
            } catch (InterruptedException e) {
                // An interrupt is logged and uses up one of the five attempts; the loop then
                // checks the flag again.
                LOGGER.log(Level.INFO, "Waiting for export to start interrupted", e);
            }
        }
    }

    private boolean isStatusInvalid() {
        ServerStatusMessage serverStatus = this.sessionBS.getServerStatus(null);
        // For example, a status of READY_FOR_CONNECTIONS passes, while a null ServerStatusMessage
        // counts as invalid.
        return (serverStatus == null || !this.validServerStatuses.contains(serverStatus.getStatusMessage()));
    }

    @Override
    public void validateExportLocation(File location) throws SystemException {
        this.locationValidator.validateExportLocation(location);
    }

    private void exportReports(ReportExport reportExport, Isolate iso, List<ReportEnum> reportsToExport) {
        // Each report is tried separately: an exception for one report raises its own alarm and
        // the next report is still attempted; a null details value is skipped without an alarm.
        for (ReportEnum report : reportsToExport) {
            try {
                ReportDetails details = this.getDetails(iso, report);
                if (details != null) {
                    reportExport.add(iso, details);
                }
            } catch (Exception e) {
                this.handleError(iso, e);
            }
        }
    }

    private void handleError(Isolate iso, Exception e) {
        // The log carries the accession number, the id and the stack trace, while the alarm
        // carries only the accession number; an isolate with two failing reports produces two
        // alarms.
        LOGGER.log(Level.SEVERE, "Failed to export report(s) for isolate " + iso.getAccessionNumber() + "("
                + iso.getId() + ")", e);

        final SystemMessage exportFailureMsg = new SystemMessage(RenSystemMessageCode.PRINT_REPORT_TO_PDF_FAILURE,
                new Serializable[] { iso.getAccessionNumber() });
        this.alarmBS.addAlarmBySystemMessage(exportFailureMsg);
    }

    private ReportDetails getDetails(Isolate iso, ReportEnum report) throws ReadBSException, CreateBSException,
            ReportWritingException {

        // Only LAB and AES_DETAIL are handled. Any other value throws IllegalArgumentException,
        // which exportReports turns into a per-isolate failure alarm, so asking for an unsupported
        // report across three isolates yields three alarms.
        if (report.equals(ReportEnum.LAB)) {
            return this.isolateBS.getLatestLabReport(iso);
        } else if (report.equals(ReportEnum.AES_DETAIL)) {
            return this.isolateBS.getAesDetailReport(iso);
        }
        throw new IllegalArgumentException("Unsupported report: " + report);
    }

    public void setLocationValidator(ExportLocationValidator locationValidator) {
        this.locationValidator = locationValidator;
    }

    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    public void setReportExportBuilder(ReportExportBuilder reportExportBuilder) {
        this.reportExportBuilder = reportExportBuilder;
    }

    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    public void setSessionBS(SessionBS sessionBS) {
        this.sessionBS = sessionBS;
    }

}
