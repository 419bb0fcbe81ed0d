/*
 * Contract for one export run: add renders one report of an isolate into the export, and commit
 * then publishes everything added.
 */
package com.melvetor.ren.reporting;

import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.ren.domain.isolate.Isolate;

import java.io.IOException;

public interface ReportExport {
    public void add(Isolate isolate, ReportDetails reportDetails) throws ReportRendererException, IOException;

    public void commit() throws IOException;
}
