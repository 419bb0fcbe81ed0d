// Stand-in for the maker's common library (com.melvetor.common): an object could not be turned into text or back.
// A framework (BmxException) failure: callers catch it as such (BackupRestoreDatabaseAccessDelegate).
package com.melvetor.common.util.stringifier;

import fr.melvetor.pepito.fwk.exception.BmxException;

public class ObjectStringifierException extends BmxException {

    private static final long serialVersionUID = 1L;

    public ObjectStringifierException(String developerMessage, Throwable cause) {
        super(developerMessage, cause);
    }
}
