// Stand-in for the maker's common library (com.melvetor.common): a report could not be printed.
package com.melvetor.common.reporting.exceptions;

public class PrintSystemException extends Exception {

    private static final long serialVersionUID = 1L;

    public PrintSystemException(String message) {
        super(message);
    }

    public PrintSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
