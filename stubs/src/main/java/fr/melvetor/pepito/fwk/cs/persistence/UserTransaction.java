// Stand-in for the maker's persistence framework (fr.melvetor.pepito): a transaction on the in-memory
// object database that stands in for the real one (PoetDatabase). begin() records the state of every
// stored object; rollback() puts it back. A transaction begun while another is open on the same thread
// is nested: its commit keeps the changes for the enclosing one, its rollback undoes only its own.
// A read-only transaction undoes its changes on commit too, as nothing may be written through it.
package fr.melvetor.pepito.fwk.cs.persistence;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.exception.runtime.TransactionRuntimeException;

public class UserTransaction implements Transaction {

    private final PoetDatabase database;

    private final boolean readOnly;

    private final Object userObject;

    private boolean begun;

    UserTransaction(PoetDatabase database, boolean readOnly, Object userObject) {
        this.database = database;
        this.readOnly = readOnly;
        this.userObject = userObject;
    }

    /** A transaction is begun once; a new one is needed afterwards. */
    public void begin() {
        if (begun) {
            throw new TransactionRuntimeException("Transaction already begun: " + this);
        }
        database.beginTransaction(this, readOnly);
        begun = true;
    }

    public void commit() {
        database.endTransaction(this, !readOnly);
    }

    public void rollback() {
        database.endTransaction(this, false);
    }

    /** False again once the transaction ended, or once the database was closed under it. */
    public boolean isOpen() {
        return database.isTransactionOpen(this);
    }

    @Override
    public String toString() {
        return "UserTransaction[" + (readOnly ? "read-only" : "read-write")
                + (userObject != null ? ", for " + userObject.getClass().getName() : "") + "]";
    }
}
