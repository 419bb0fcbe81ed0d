// Stand-in for the maker's common library (com.melvetor.common): renders reports with a named renderer and prints them.
package com.melvetor.common.reporting.util;

import java.io.File;
import java.io.IOException;

import org.springframework.context.ApplicationContext;

import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.common.reporting.exceptions.ReportRendererException;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.Renderer;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.common.ui.PrintUtil;

/**
 * The renderer is the Spring bean of that name, else the class of that (fully qualified) name
 * made with its no-argument constructor.
 */
public class ReportPrintUtil {

    private final ApplicationContext context;

    public ReportPrintUtil(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Hands the parameters to the renderer, renders the report and gives it as the asked type (a
     * Pdf is also taken out of a ReportOutput).
     */
    public <T> T createReport(RendererParams params, String rendererName, Class<T> outputType)
            throws ReportRendererException {
        Object output;
        try {
            Renderer renderer = findRenderer(rendererName);
            renderer.setRendererParams(params);
            output = renderer.render(params);
        } catch (ReportRendererException e) {
            throw e;
        } catch (Exception e) {
            throw new ReportRendererException("Renderer " + rendererName + " failed: " + e.getMessage(), e);
        }
        if (outputType.isInstance(output)) {
            return outputType.cast(output);
        }
        if (outputType == Pdf.class && output instanceof ReportOutput) {
            return outputType.cast(((ReportOutput) output).getPdf());
        }
        throw new ReportRendererException("Renderer " + rendererName + " made "
                + (output == null ? "nothing" : output.getClass().getName()) + ", not " + outputType.getName());
    }

    /** Renders the report as PDF and sends it to the printer (the default printer if null). */
    public void print(RendererParams params, String rendererName, String jobName, boolean showDialog, String printer)
            throws ReportRendererException {
        Pdf pdf = createReport(params, rendererName, Pdf.class);
        try {
            new PrintUtil(printer).print(pdf, jobName, showDialog);
        } catch (PrintSystemException e) {
            throw new ReportRendererException(e.getMessage(), e);
        }
    }

    /** Renders the report as PDF into the directory, named as {@link #makePDFFileName}. */
    public File printPdf(ReportDetails reportDetails, String accessionNumber, File directory)
            throws ReportRendererException, IOException {
        Pdf pdf = createReport(reportDetails.getRendererParams(), reportDetails.getRendererName(), Pdf.class);
        File file = new File(directory, makePDFFileName(reportDetails.getReportType(), accessionNumber));
        pdf.save(file);
        return file;
    }

    /** "&lt;report&gt;_&lt;accession number&gt;.pdf", characters not allowed in file names made '_'. */
    public String makePDFFileName(Object report, String accessionNumber) {
        return (report + "_" + accessionNumber).replaceAll("[\\\\/:*?\"<>|\\s]", "_") + ".pdf";
    }

    private Renderer findRenderer(String rendererName) throws ReportRendererException {
        if (context != null && context.containsBean(rendererName)) {
            return (Renderer) context.getBean(rendererName);
        }
        try {
            return (Renderer) Class.forName(rendererName).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new ReportRendererException("No renderer named " + rendererName, e);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ReportRendererException("Cannot make renderer " + rendererName, e);
        }
    }
}
