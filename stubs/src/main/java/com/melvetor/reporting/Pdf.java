// Stand-in for the maker's reporting library (com.melvetor.reporting): a rendered report as PDF bytes.
package com.melvetor.reporting;

import java.io.Serializable;

public class Pdf implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] content;

    public Pdf(byte[] content) {
        this.content = content.clone();
    }

    /**
     * @return the bytes of the PDF document
     */
    public byte[] getContent() {
        return content.clone();
    }
}
