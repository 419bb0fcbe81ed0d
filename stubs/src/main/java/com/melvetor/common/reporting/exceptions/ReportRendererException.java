// Stand-in for the maker's common library (com.melvetor.common): a report could not be rendered.
package com.melvetor.common.reporting.exceptions;

public class ReportRendererException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportRendererException(String message) {
        super(message);
    }

    public ReportRendererException(String message, Throwable cause) {
        super(message, cause);
    }
}
