// Stand-in for the maker's common library (com.melvetor.common): makes PDF report files with the named renderers.
package com.melvetor.common.reporting.util;

import java.io.File;
import java.io.IOException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;

/** A Spring bean; each builder renders one report into a temporary PDF file. */
public class PdfReportService implements ApplicationContextAware {

    private ApplicationContext context;

    public PdfReportService() {
    }

    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    public SimpleReportBuilder getSimpleReportBuilder() {
        return new SimpleReportBuilder();
    }

    /** Builds one report: set the renderer and its parameters, then build. */
    public class SimpleReportBuilder {

        private String rendererName;
        private RendererParams params;
        private String fileName;

        /** @param fileName name of the PDF file (without ".pdf"); null for a generated name */
        public void setReportParams(String rendererName, RendererParams params, String fileName) {
            this.rendererName = rendererName;
            this.params = params;
            this.fileName = fileName;
        }

        /** Renders the report into a new temporary PDF file. */
        public File build() throws ReportRendererException, IOException {
            Pdf pdf = new ReportPrintUtil(context).createReport(params, rendererName, Pdf.class);
            File file = fileName == null ? File.createTempFile(rendererName, ".pdf")
                    : new File(System.getProperty("java.io.tmpdir"), fileName + ".pdf");
            pdf.save(file);
            return file;
        }
    }
}
