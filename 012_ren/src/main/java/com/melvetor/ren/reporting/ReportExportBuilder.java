/*
 * Creates export objects that stage rendered PDF reports in the directory returned by
 * ExportReportExternalizationDir.getNextDir and later copy that whole directory to the user's
 * target. ReportExportImpl is an inner class, so it reads the builder's reportPrintUtil at the
 * moment add is called. Both setters must have been called before createExport and add.
 */
package com.melvetor.ren.reporting;

import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.util.ReportPrintUtil;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.reporting.export.ExportReportExternalizationDir;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ReportExportBuilder {

    /**
     * Static, so commits from every builder and export instance in the JVM copy one at a time.
     */
    private static final Object lock = new Object();

    private ExportReportExternalizationDir externalDir;
    private ReportPrintUtil reportPrintUtil;

    public ReportExport createExport(File location) throws IOException {
        File tmpLoc = this.externalDir.getNextDir();
        return new ReportExportImpl(location, tmpLoc);
    }

    public void setExternalDir(ExportReportExternalizationDir externalDir) {
        this.externalDir = externalDir;
    }

    public void setReportPrintUtil(ReportPrintUtil reportPrintUtil) {
        this.reportPrintUtil = reportPrintUtil;
    }

    public class ReportExportImpl implements ReportExport {

        private File finalDest;
        private File tmpLocation;

        public ReportExportImpl(File location, File tmpLoc) {
            this.finalDest = location;
            this.tmpLocation = tmpLoc;
        }

        @Override
        public void add(Isolate isolate, ReportDetails reportDetails) throws ReportRendererException, IOException {
            // render the report as a PDF into the temporary export directory
            ReportExportBuilder.this.reportPrintUtil.printPdf(reportDetails, isolate.getAccessionNumber(),
                    this.tmpLocation);
        }

        @Override
        public void commit() throws IOException {
            synchronized (lock) {
                // Copies the whole staging directory, including anything already in it, into
                // finalDest; Commons IO creates finalDest if needed and overwrites files of the
                // same name.
                FileUtils.copyDirectory(this.tmpLocation, this.finalDest);
            }
        }

    }

}
