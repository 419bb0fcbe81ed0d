/*
 * Checked exception that the converters' VOtoXML throws when a value object is null, of the wrong
 * type, or cannot be written as XML.
 */
package com.melvetor.ren.reporting.converters;

public class ReportReadingException extends Exception {

    // This is used to construct a ReportReadingException with a message
    public ReportReadingException(String message) {
        super(message);

    }

    // This is used to construct a ReportReadingException with a message and a cause
    public ReportReadingException(String message, Exception e) {
        super(message, e);

    }
}
