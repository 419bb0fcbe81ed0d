// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): the lease on the AES lock was lost.
package com.melvetor.aes.client.views.aesconfig.exception;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.MessageSeverity;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The lease on the expert system's lock could not be extended, so the lock was lost. The message
 * arguments name the subject that held it.
 */
public class LockDSLeaseException extends SystemException {

    private static final long serialVersionUID = 1L;

    /** The code of the message for the user (key LOCK_DS_LEASE_LOST, one argument: the subject). */
    public static final SystemMessageCode LOCK_DS_LEASE_LOST = new LeaseMessageCode("LOCK_DS_LEASE_LOST");

    /**
     * @param params the message arguments: the name of the subject whose lease was lost
     */
    public LockDSLeaseException(Serializable[] params) {
        super("Lease on the AES lock lost for " + Arrays.toString(params),
                new SystemMessage(LOCK_DS_LEASE_LOST, params));
    }

    private static final class LeaseMessageCode extends SystemMessageCode {

        private static final long serialVersionUID = 1L;

        LeaseMessageCode(String reason) {
            super(MessageSeverity.ERROR, reason);
        }
    }
}
