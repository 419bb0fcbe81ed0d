// Stand-in for the maker's persistence framework (fr.melvetor.pepito): hands out transactions on the
// object database (see UserTransaction). None is begun yet when returned.
package fr.melvetor.pepito.fwk.cs.persistence;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;

public final class TransactionManager {

    private TransactionManager() {
    }

    /** A read-write transaction for the given user (the object on whose behalf it runs; may be null). */
    public static UserTransaction getUserTransaction(Object userObject) {
        return new UserTransaction(PoetDatabase.getInstance(), false, userObject);
    }

    public static UserTransaction newReadWriteTransaction() {
        return new UserTransaction(PoetDatabase.getInstance(), false, null);
    }

    /** A transaction through which nothing is kept: commit undoes any change, like rollback. */
    public static UserTransaction newReadOnlyTransaction() {
        return new UserTransaction(PoetDatabase.getInstance(), true, null);
    }
}
