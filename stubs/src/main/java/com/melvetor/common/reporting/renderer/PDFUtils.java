// Stand-in for the maker's common library (com.melvetor.common): PDF file helpers.
package com.melvetor.common.reporting.renderer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

public final class PDFUtils {

    private PDFUtils() {
    }

    /**
     * Writes the PDFs as one document to the target path. One file is copied as it is; joining
     * several needs a PDF library, which this stand-in does not have (IOException).
     */
    public static void mergePDF(List<File> files, String targetPath) throws IOException {
        if (files.isEmpty()) {
            return;
        }
        if (files.size() > 1) {
            throw new IOException("Merging " + files.size() + " PDF files needs a PDF library");
        }
        Files.copy(files.get(0).toPath(), Paths.get(targetPath), StandardCopyOption.REPLACE_EXISTING);
    }
}
