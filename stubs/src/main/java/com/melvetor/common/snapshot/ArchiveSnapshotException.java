// Stand-in for the maker's common library (com.melvetor.common): an archive snapshot could not be made or read.
package com.melvetor.common.snapshot;

public class ArchiveSnapshotException extends Exception {

    private static final long serialVersionUID = 1L;

    public ArchiveSnapshotException(String message) {
        super(message);
    }

    public ArchiveSnapshotException(String message, Throwable cause) {
        super(message, cause);
    }
}
