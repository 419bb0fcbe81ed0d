// Stand-in for the maker's common library (com.melvetor.common): a rendered PDF document (its bytes).
package com.melvetor.common.reporting.renderer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

public class Pdf implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] content;

    public Pdf(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    /** Writes the document to the file (replacing it). */
    public void save(File file) throws IOException {
        Files.write(file.toPath(), content);
    }
}
