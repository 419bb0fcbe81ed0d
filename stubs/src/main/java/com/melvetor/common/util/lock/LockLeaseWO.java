// Stand-in for the maker's common library (com.melvetor.common): a lease on a lock: how long the client may wait between renewals and how often it retries.
package com.melvetor.common.util.lock;

import java.io.Serializable;

public class LockLeaseWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long clientExpirationTime;
    private final int clientRetries;

    /**
     * @param clientExpirationTime milliseconds the client may wait before renewing the lease
     * @param clientRetries how often a failed renewal is tried again (negative: without end)
     */
    public LockLeaseWO(long clientExpirationTime, int clientRetries) {
        this.clientExpirationTime = clientExpirationTime;
        this.clientRetries = clientRetries;
    }

    public long getClientExpirationTime() {
        return clientExpirationTime;
    }

    public int getClientRetries() {
        return clientRetries;
    }
}
