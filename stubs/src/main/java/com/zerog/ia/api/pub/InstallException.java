// Stand-in for the installer API (com.zerog.ia.api.pub, proprietary, not served by any registry): failure of a
// custom installer action.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    private static final long serialVersionUID = 1L;

    public InstallException(String message) {
        super(message);
    }
}
