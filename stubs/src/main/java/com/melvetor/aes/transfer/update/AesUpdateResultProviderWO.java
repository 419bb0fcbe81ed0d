// Stand-in for the expert system API (com.melvetor.aes): the result of a knowledge-base update, as handed to the next update steps.
package com.melvetor.aes.transfer.update;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a knowledge-base update: what the export of the user-defined configuration made
 * before the update (its file and its report lines).
 */
public class AesUpdateResultProviderWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private File exportResult;
    private List<String> exportReportRepository = new ArrayList<String>();

    public void setExportResult(File exportResult) {
        this.exportResult = exportResult;
    }

    public void setExportReportRepository(List<String> exportReportRepository) {
        this.exportReportRepository = new ArrayList<String>(exportReportRepository);
    }

    @Override
    public String toString() {
        return "AesUpdateResultProviderWO[export=" + exportResult + ", report=" + exportReportRepository + "]";
    }
}
