// Stand-in for the maker's common library (com.melvetor.common): an archive snapshot could not be made or read.
package com.melvetor.common.snapshot;

public class ArchivableFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public ArchivableFactoryException(String message) {
        super(message);
    }

    public ArchivableFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
