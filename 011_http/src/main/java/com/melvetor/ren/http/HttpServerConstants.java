/*
 * Holds constants shared by the embedded servers, and the private constructor keeps the class from
 * being instantiated.
 */
package com.melvetor.ren.http;

/**
 * Constants of the embedded HTTP servers.
 */
public final class HttpServerConstants {

    /**
     * Paths of the AES server that are served over HTTPS only (when the server has a key store): the
     * single sign-on viewer.
     */
    public static final String[] AES_SSL_PATH_SPECS = { "/aes/viewer/*" };

    private HttpServerConstants() {
    }
}
