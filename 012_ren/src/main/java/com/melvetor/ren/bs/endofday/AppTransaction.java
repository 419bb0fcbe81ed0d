package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.PooledDataSource;

import java.sql.SQLException;
import java.util.Set;

/**
 * Utility class used to open/close sessions/transactions of an instance of this
 * class.
 * 
 */
class AppTransaction {
    /**
     * Each instance wraps at most one session/transaction container at a time.
     */
    private static final CommonLogger logger = new CommonLogger(AppTransaction.class);

    private HibernateSessionTransactionContainer container = null;

    public AppTransaction(HibernateSessionTransactionContainer container) {
        this.container = container;
    }

    /**
     * Attempts to open a session and transaction. If an existing session and
     * transaction was found, an IllegalStateException is thrown.
     */
    public void openTransaction() {
        // Replaces whatever container was passed to the constructor. If the returned container
        // joined an already open transaction, this throws, but the field already holds that
        // container.
        container = HibernateUtil.createSessionAndTransaction();
        if (!container.getStatus().isNewTransaction()) {
            throw new IllegalStateException("Attempt to open a new session/transaction when one is already open");
        }
    }

    /**
     * Closes the session and transaction held by this object and resets the
     * pooled datasources.
     */
    public void closeTransaction() {
        // The datasources are reset only after the session is closed, so the reset does not hit
        // this object's own connection mid-transaction.
        HibernateUtil.closeSessionAndTransaction(container);
        clearPooledConnections();
    }

    protected HibernateSessionTransactionContainer getContainer() {
        return container;
    }

    /**
     * Resets ALL pooled datasources.
     */
    protected void clearPooledConnections() {

        // This covers every c3p0 datasource in the JVM, not just the one used by this transaction.
        Set<PooledDataSource> dataSources = C3P0Registry.getPooledDataSources();
        logger.info("startDatabase", "Soft resetting all datasources. num datasources = " + dataSources.size());
        for (PooledDataSource dataSource : dataSources) {
            try {
                logger.info("before reset. num_connections = " + dataSource.getNumConnectionsDefaultUser()
                        + " num_busy =  " + dataSource.getNumBusyConnectionsDefaultUser() + " num_idle = "
                        + dataSource.getNumIdleConnectionsDefaultUser());
                // softResetAllUsers replaces the pooled connections, letting busy ones finish before
                // they are closed. The after-reset counts show what the pool rebuilt.
                dataSource.softResetAllUsers();
                logger.info("reset datasource successful. name: " + dataSource.getDataSourceName());
                logger.info("after reset. num_connections = " + dataSource.getNumConnectionsDefaultUser()
                        + " num_busy =  " + dataSource.getNumBusyConnectionsDefaultUser() + " num_idle = "
                        + dataSource.getNumIdleConnectionsDefaultUser());
            }
            catch (SQLException e) {
                // A failed reset is logged and the loop moves on to the remaining datasources.
                logger.warning("startDatabase", "Soft reset of datasource (" + dataSource.getDataSourceName()
                        + ") failed, cause=" + e.getMessage());
            }
        }
    }

}
