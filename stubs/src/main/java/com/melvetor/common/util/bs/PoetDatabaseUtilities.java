// Stand-in for the maker's common library (com.melvetor.common): closes the object database the process has open.
package com.melvetor.common.util.bs;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabaseTestProxy;
import fr.melvetor.pepito.fwk.exception.BmxException;

public final class PoetDatabaseUtilities {

    private PoetDatabaseUtilities() {
    }

    /** Closes the object database if it is open. */
    public static void closeDatabase() throws BmxException {
        if (PoetDatabaseTestProxy.isOpen()) {
            PoetDatabaseTestProxy.close();
        }
    }
}
