/*
 * Checked exception that the converters' XMLtoVO throws for empty or undecodable XML, and that
 * ReportExportBSImpl.getDetails declares.
 */
package com.melvetor.ren.reporting.converters;

public class ReportWritingException extends Exception {
    // This is used to construct a ReportWritingException with a message
    public ReportWritingException(String message) {
        super(message);

    }

    // This is used to construct a ReportWritingException with a message and a cause
    public ReportWritingException(String message, Exception e) {
        super(message, e);

    }
}
