// Stand-in for the maker's object database layer (fr.melvetor.pepito over Poet/FastObjects): lets a
// program look at and reset the state of the (in-memory) database: open or closed, transactions
// pending, close (rolling back what is pending), open again.
package fr.melvetor.pepito.fwk.cs.persistence.poet;

import fr.melvetor.pepito.fwk.exception.BmxException;

public final class PoetDatabaseTestProxy {

    private PoetDatabaseTestProxy() {
    }

    public static boolean isOpen() {
        return PoetDatabase.getInstance().isOpen();
    }

    public static boolean hasOpenTransactions() {
        return PoetDatabase.getInstance().hasOpenTransactions();
    }

    /** Rolls back every open transaction and closes the database; fails when it is not open. */
    public static void close() throws BmxException {
        PoetDatabase.getInstance().close();
    }

    /**
     * Opens the database in an ODMG access mode: 1 read-only, 2 read-write, 3 exclusive (treated as
     * read-write). Fails when it is already open or the mode is unknown.
     */
    public static void open(int accessMode) throws BmxException {
        PoetDatabase.getInstance().open(accessMode);
    }
}
