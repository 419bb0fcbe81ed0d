package com.melvetor.ren.bs.bci.queue;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.protocol.AbstractBciConnectionImpl;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.domain.bci.BciMessage;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;

import org.hibernate.HibernateException;

/**
 * Queues outgoing messages as UPLOAD rows in the database; a QueueManagementTask later reads them
 * by link type and delivers them.
 */
public class BciQueuedConnectionImpl extends AbstractBciConnectionImpl {

    private static final CommonLogger logger = new CommonLogger(BciQueuedConnectionImpl.class);

    private final String linkName;

    /**
     * Create the queued connection. Uses the link name to identify the link this message will show coming from.
     * 
     * @param linkName the name of the link this message is going out on.
     */
    public BciQueuedConnectionImpl(String linkName) {
        super();
        this.linkName = linkName;
    }

    @Override
    public void sendMessage(String message) throws BciIOException {
        // Instead of sending anything here this implementation persists the message for later processing.
        BciMessage data = new BciMessage(this.linkName, BciDirectionalityEnum.UPLOAD, message);
        // A Hibernate failure surfaces as BciIOException, the same type as a failed send, and in
        // that case the message is not stored.
        try {
            BciMessage bciMessage = new BciMessageDAImpl().save(data);
            logger.debug("sendMessage()",
                    "Persisted UPLOAD BciMessage Id " + bciMessage.getId() + "for link " + linkName + " : " + message);
        } catch (HibernateException e) {
            throw new BciIOException("Failed to persist BCI message for link " + linkName + ", contents=" + message,
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
    }

    /**
     * Nothing is held open per connection, so closing has nothing to release.
     */
    @Override
    public void close() throws ResourceException {
        // no-op.
    }
}
