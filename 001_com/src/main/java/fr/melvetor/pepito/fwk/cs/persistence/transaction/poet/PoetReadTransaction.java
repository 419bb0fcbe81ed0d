package fr.melvetor.pepito.fwk.cs.persistence.transaction.poet;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.exception.runtime.TransactionRuntimeException;

import java.util.Properties;

/**
 * Transaction Poet en lecture seule.
 * <P>
 *
 */
public class PoetReadTransaction extends PoetTransaction {
    public static final String __SCCVersion = "fr.melvetor.pepito.fwk.cs.persistence.transaction.poet.PoetReadTransaction : $Revision:   1.4  $";

    public PoetReadTransaction(PoetDatabase aDatabase, Object anUserObject) {
        super(aDatabase, anUserObject);
    }

    /**
     * {@inheritDoc}
     *
     * @see PoetTransaction#isReadOnly()
     */
    public boolean isReadOnly() {
        // Only a top-level read transaction is always read-only. A nested one takes the flag of
        // its parent.
        if (getParent() == null) {
            return true;
        }
        return getParent().isReadOnly();
    };

    /**
     * These properties apply to the physical transaction: it is read-only and takes no read lock.
     */
    protected void fillProperties(Properties someProperties) {
        someProperties.put("readOnly", "true");
        someProperties.put("readAfterTerminate", "true");
        someProperties.put("readLockMode", "NONE");
        someProperties.put("restoreOnAbort", "false");
    }

    protected void commitImpl() throws TransactionRuntimeException {
        // En lecture seule, le commit annule la transaction physique.
        // On n'appelle que pour la top level transaction (pour éviter
        // de faire l'action pour les nested transactions).
        if (isTopLevel()) {
            // Nested transactions do nothing on commit. Only the top-level transaction ends the
            // physical one.
            getPhysical().abort();
        }
    }
}
