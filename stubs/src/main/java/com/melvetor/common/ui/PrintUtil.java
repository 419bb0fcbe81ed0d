// Stand-in for the maker's common library (com.melvetor.common): prints PDF documents on a named printer (javax.print).
package com.melvetor.common.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.common.reporting.renderer.Pdf;

/**
 * Sends PDF documents to the printer of the given name (the default printer for null or ""),
 * which must take PDF data. With showDialog the user picks the printer first.
 */
public class PrintUtil {

    private final String printerName;

    public PrintUtil(String printerName) {
        this.printerName = printerName;
    }

    public void print(File[] files, boolean showDialog) throws PrintSystemException {
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                print(in, file.getName(), showDialog);
            } catch (IOException e) {
                throw new PrintSystemException("Cannot read " + file, e);
            }
        }
    }

    public void print(Pdf pdf, String jobName, boolean showDialog) throws PrintSystemException {
        print(new ByteArrayInputStream(pdf.getContent()), jobName, showDialog);
    }

    private void print(InputStream pdf, String jobName, boolean showDialog) throws PrintSystemException {
        DocFlavor flavor = DocFlavor.INPUT_STREAM.PDF;
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        if (jobName != null) {
            attributes.add(new JobName(jobName, null));
        }
        PrintService service = findService(flavor);
        if (showDialog) {
            PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
            service = ServiceUI.printDialog(null, 50, 50, services, service, flavor, attributes);
            if (service == null) {
                return;
            }
        }
        if (service == null) {
            throw new PrintSystemException("No printer " + (printerName == null ? "(default)" : printerName)
                    + " that prints PDF");
        }
        DocPrintJob job = service.createPrintJob();
        Doc doc = new SimpleDoc(pdf, flavor, null);
        try {
            job.print(doc, attributes);
        } catch (PrintException e) {
            throw new PrintSystemException("Printing failed on " + service.getName(), e);
        }
    }

    private PrintService findService(DocFlavor flavor) {
        if (printerName == null || printerName.isEmpty()) {
            PrintService service = PrintServiceLookup.lookupDefaultPrintService();
            return service != null && service.isDocFlavorSupported(flavor) ? service : null;
        }
        for (PrintService service : PrintServiceLookup.lookupPrintServices(flavor, null)) {
            if (service.getName().equalsIgnoreCase(printerName)) {
                return service;
            }
        }
        return null;
    }
}
