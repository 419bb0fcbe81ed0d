// Stand-in for the maker's persistence framework (fr.melvetor.pepito): base of the framework's
// transactions on the (in-memory) object database. A transaction begun on a thread while another
// is open there is nested in it and shares its physical transaction (a UserTransaction); only the
// top-level one begins and ends the physical transaction. Subclasses say whether they are read-only,
// give the physical transaction's properties (fillProperties: "readOnly" = "true" makes it a
// read-only one) and what commit does (commitImpl).
package fr.melvetor.pepito.fwk.cs.persistence.transaction.poet;

import fr.melvetor.pepito.fwk.cs.persistence.Transaction;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.exception.runtime.TransactionRuntimeException;

import java.util.Properties;

/**
 * Nesting is tracked per thread: CURRENT holds the innermost open transaction. Commit or rollback
 * is refused unless it is called on that transaction from the thread that began it, so
 * transactions end in the reverse of the order they began.
 */
public abstract class PoetTransaction implements Transaction {

    private static final ThreadLocal<PoetTransaction> CURRENT = new ThreadLocal<PoetTransaction>();

    private final Object userObject;

    private PoetTransaction parent;

    /**
     * Shared by reference with the parent, so every transaction of one nesting works on the same
     * database transaction.
     */
    private Physical physical;

    private boolean open;

    /** The database is the JVM's one in-memory database (PoetDatabase.getInstance()). */
    protected PoetTransaction(PoetDatabase database, Object userObject) {
        this.userObject = userObject;
    }

    public void begin() {
        if (open) {
            throw new TransactionRuntimeException("Transaction already begun");
        }
        // Example: A.begin() with nothing current makes A top-level and begins a new database
        // transaction. B.begin() then finds A, records it as parent and reuses A's physical.
        // B.commit() leaves the database transaction open and makes A current again, and
        // A.commit() commits it.
        parent = CURRENT.get();
        if (parent == null) {
            Properties properties = new Properties();
            fillProperties(properties);
            // Only the exact string "true" picks the read-only transaction; anything else, the
            // default "false" included, asks the manager for the userObject's transaction.
            UserTransaction transaction = "true".equals(properties.getProperty("readOnly"))
                    ? TransactionManager.newReadOnlyTransaction() : TransactionManager.getUserTransaction(userObject);
            // If this throws, CURRENT and open have not changed yet, so the thread sees no new
            // transaction and begin can be called again.
            transaction.begin();
            physical = new Physical(transaction);
        } else {
            physical = parent.physical;
        }
        CURRENT.set(this);
        open = true;
    }

    public void commit() {
        checkInnermost();
        // If commitImpl throws, end is not reached: the transaction stays open and innermost, so
        // rollback can still close it.
        commitImpl();
        end();
    }

    /** A top-level transaction aborts the physical transaction; a nested one leaves it to its parent. */
    public void rollback() {
        checkInnermost();
        if (isTopLevel()) {
            physical.abort();
        }
        end();
    }

    public boolean isOpen() {
        return open;
    }

    /** The transaction this one is nested in, or null. */
    public PoetTransaction getParent() {
        return parent;
    }

    public boolean isTopLevel() {
        return parent == null;
    }

    public boolean isReadOnly() {
        return false;
    }

    protected Physical getPhysical() {
        return physical;
    }

    protected void fillProperties(Properties someProperties) {
        someProperties.put("readOnly", "false");
    }

    /** Commits the physical transaction when this is the top-level transaction. */
    protected void commitImpl() throws TransactionRuntimeException {
        if (isTopLevel()) {
            physical.commit();
        }
    }

    private void checkInnermost() {
        // An open transaction that is not current has a nested one still open. On another thread
        // CURRENT differs as well, and the same message is given.
        if (!open || CURRENT.get() != this) {
            throw new TransactionRuntimeException(open ? "A nested transaction is still open" : "Transaction is not open");
        }
    }

    private void end() {
        open = false;
        // For a top-level transaction parent is null, which clears the thread's current slot, so
        // the next begin there starts a new physical transaction.
        CURRENT.set(parent);
    }

    /** The database transaction behind a top-level transaction and those nested in it. */
    public static final class Physical {

        private final UserTransaction transaction;

        Physical(UserTransaction transaction) {
            this.transaction = transaction;
        }

        /** Ends the database transaction undoing its changes. */
        public void abort() {
            // Checking first makes abort a no-op on a database transaction that has already ended.
            if (transaction.isOpen()) {
                transaction.rollback();
            }
        }

        void commit() {
            transaction.commit();
        }
    }
}
