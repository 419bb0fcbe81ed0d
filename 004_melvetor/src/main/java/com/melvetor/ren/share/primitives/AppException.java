/*
 * Builds its message from the location, text and code; for class Loader, method run, text "bad
 * file" and code 4 it reads "Loader.run: bad file (code 4)".
 */
package com.melvetor.ren.share.primitives;

/**
 * An application error that tells where it happened: the class and method that raised it, a text
 * and a numeric code of its kind.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String className, String method, String text, int code, Throwable cause) {
        super(className + "." + method + ": " + text + " (code " + code + ")", cause);
    }
}
