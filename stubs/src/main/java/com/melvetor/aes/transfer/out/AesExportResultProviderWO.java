// Stand-in for the expert system API (com.melvetor.aes): the result of an export of the user-defined configuration.
package com.melvetor.aes.transfer.out;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of an export of the user-defined configuration: the file written (null when there
 * was nothing to export) and the report lines of the export.
 */
public class AesExportResultProviderWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final File exportResult;
    private final List<String> reportRepository;

    public AesExportResultProviderWO(File exportResult, List<String> reportRepository) {
        this.exportResult = exportResult;
        this.reportRepository = new ArrayList<String>(reportRepository);
    }

    public File getExportResult() {
        return exportResult;
    }

    public List<String> getReportRepository() {
        return reportRepository;
    }
}
