// Stand-in for the maker's common library (com.melvetor.common): a file-system link whose target cannot be found.
package com.melvetor.common.util.file;

import java.io.IOException;

public class LinkResolutionException extends IOException {

    private static final long serialVersionUID = 1L;

    public LinkResolutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
