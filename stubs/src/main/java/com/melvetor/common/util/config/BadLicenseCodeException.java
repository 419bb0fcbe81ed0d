// Stand-in for the maker's common library (com.melvetor.common): a licence code that is not valid.
package com.melvetor.common.util.config;

public class BadLicenseCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadLicenseCodeException(String message) {
        super(message);
    }
}
