// Stand-in for the maker's common library (com.melvetor.common): what a renderer made: the report object, its PDF and the XML it came from.
package com.melvetor.common.reporting.renderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReportOutput implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object report;
    private final Pdf pdf;
    private final String xml;

    public ReportOutput(Object report, Pdf pdf, String xml) {
        this.report = report;
        this.pdf = pdf;
        this.xml = xml;
    }

    public Object getReport() {
        return report;
    }

    public Pdf getPdf() {
        return pdf;
    }

    public String getXml() {
        return xml;
    }

    /**
     * Saves the parts to the given paths: the XML, the PDF, and the report object (Java
     * serialization). A null path or a missing part is skipped.
     */
    public void save(String xmlPath, String pdfPath, String reportPath) throws IOException {
        if (xmlPath != null && xml != null) {
            Files.write(new File(xmlPath).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        if (pdfPath != null && pdf != null) {
            pdf.save(new File(pdfPath));
        }
        if (reportPath != null && report instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(reportPath))) {
                out.writeObject(report);
            }
        }
    }
}
