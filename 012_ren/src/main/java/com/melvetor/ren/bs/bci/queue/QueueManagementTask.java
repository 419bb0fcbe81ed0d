package com.melvetor.ren.bs.bci.queue;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.protocol.AbstractPeriodicWakeupTask;
import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.common.exceptions.bci.comm.SessionNotOpenedException;
import com.melvetor.ren.domain.bci.BciMessage;
import com.melvetor.ren.domain.bci.BciMessageDA;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.hibernate.HibernateException;

/**
 * Periodic task that drains stored UPLOAD messages for one link type and delivers them through its
 * connection factory.
 */
public class QueueManagementTask extends AbstractPeriodicWakeupTask {
    private static final CommonLogger logger = new CommonLogger(QueueManagementTask.class);

    public static final String TASK_NAME = "BciMessageQueueHandler";

    /**
     * The connection factory to be used by the consumer
     */
    private final BciConnectionFactory connectionFactory;

    /**
     * The object to be synchronized on when processing a message for this link
     */
    private final Object configLockObject;

    private BciMessageDA bciMessageDA = new BciMessageDAImpl();

    private BciConfigBS bciConfigBS;

    public QueueManagementTask(BciConnectionFactory connectionFactory, Object configLockObject, BciConfigBS bciConfigBS) {
        super();
        this.connectionFactory = connectionFactory;
        this.configLockObject = configLockObject;
        this.bciConfigBS = bciConfigBS;
    }

    @Override
    public void doTask() {
        // One session and transaction wraps the whole batch, so any Throwable rolls it all back,
        // including deletes of messages already sent, which are then sent again.
        HibernateSessionTransactionContainer hibernateSession = null;
        try {

            hibernateSession = HibernateUtil.createSessionAndTransaction();
            // Done before any database work so every change in this run is attributed to the
            // "Download" user.
            setThreadUser();

            processBciUploadMessages();

        } catch (Throwable t) { // Catch any exception or error
            // Log the error and roll back the transaction.
            logger.log(Level.SEVERE, "Error Processing BCI Messages. " + t.getMessage(), t);
            if (hibernateSession != null) {
                hibernateSession.setRollbackOnly();
            }
        } finally {
            HibernateUtil.closeSessionAndTransaction(hibernateSession);
        }
    }

    private void setThreadUser() {
        RequestSourceIdentifier.instance().setUsername("Download");
    }

    private void processBciUploadMessages() {

        // Covers every link of this factory's type; getConnectionType must not return null,
        // because its text is logged next.
        List<BciMessage> bciMessages = bciMessageDA.getUploadMessagesByLinkType(connectionFactory.getConnectionType());

        logger.info("processBciUploadMessages", "Number of " + connectionFactory.getConnectionType().getLocalizedText()
                + " Upload messages to process: " + bciMessages.size());

        // With an empty queue the server status is never checked.
        if (bciMessages.isEmpty())
            return;

        // Go handle each message
        doTaskImpl(bciMessages);
    }

    /**
     * Process the messages in the collection
     * 
     * @param bciMessages The messages to process.
     */
    private void doTaskImpl(List<BciMessage> bciMessages) {

        logger.fine("QueueManagementTask thread handling " + bciMessages.size() + " messages.");
        // Lives only for this run: once a link fails to connect, its later messages are skipped
        // and stay queued until the next wakeup.
        Set<String> unreachableLinks = new HashSet<String>();
        for (BciMessage message : bciMessages) {

            // Check if the SessionBS is running and return if server is not ready
            ServerStatusMessage serverStatus = BSLookupUtil.getSessionBS().getServerStatus(null);

            if (!ServerStatusEnum.READY_FOR_CONNECTIONS.equals(serverStatus.getStatusMessage()) || terminated) {
                logger.warning("QueueManagementTask thread has terminated");
                return;
            }

            long messageId = message.getId();

            logger.info("Handling message #" + messageId);

            // Held per message, not for the whole batch, so configuration changes can happen
            // between deliveries.
            synchronized (configLockObject) {
                if (!unreachableLinks.contains(message.getBciLinkName())) {
                    // Only connection failures return false; other errors delete the message and
                    // keep the link usable for the messages after it.
                    if (!uploadMessage(message)) {
                        unreachableLinks.add(message.getBciLinkName());
                    }
                } else {
                    logger.debug("doTask()",
                            "Link " + message.getBciLinkName() + " unreachable for message " + messageId);
                }
            }
        }
    }

    /**
     * Deliver an upload message
     * 
     * @param message the message to deliver
     * @return true if message got delivered, false if delivery failed due to connection issues.
     */
    private boolean uploadMessage(BciMessage message) {
        final String method = "uploadMessage()";
        boolean retval = true;

        long messageId = message.getId();

        logger.debug(method, "Delivering upload message #" + messageId);

        try {
            deliverUploadMessage(message);
            deleteMessageFromDbQueue(message);
        } catch (SessionNotOpenedException ex) {
            retval = false;
            logUnreachableLink(method, message, ex.toString());
        } catch (ResourceException e) {
            retval = false;
            Throwable cause = e.getCause();
            // Check if this is a session-closed exception from BCINet Rest. If so,
            // the process to handle this failure is to log the link unreachable, and
            // do NOT delete the message from the DB, so it stays queued.
            if (cause instanceof SessionClosedException) {
                logUnreachableLink(method, message, cause.toString() + " -- This was the cause within a "
                        + e.getClass().getName());
            } else {
                // Any other exception is unexpected and considered an error.
                logger.warning(method,
                        "BCI Communication Failure.  Unable to upload message " + messageId + " on link "
                                + message.getBciLinkName(), e);
                // Unexpected failures are not retried; the message is dropped and an upload
                // failure alarm is raised for the link.
                deleteMessageFromDbQueue(message);
                bciConfigBS.sendBciUploadFailureAlarm(message.getBciLinkName());
            }
        }
        return retval;
    }

    /**
     * Log the unreachable link
     * 
     * @param method The method to use as the Method Name for logging.
     * @param message The message that detected the error
     * @param reason The reason the link was detected as unreachable.
     */
    private void logUnreachableLink(String method, BciMessage message, String reason) {
        String logMsg = "Link " + message.getBciLinkName() + " unreachable for message " + message.getId()
                + ", detected due to " + reason + '.';
        logger.warning(method, logMsg);
    }

    /**
     * Delete the message from the Database queue
     * 
     * @param message The message to delete.
     */
    private void deleteMessageFromDbQueue(BciMessage message) {
        // A HibernateException is logged and swallowed, so the message stays queued and may be
        // delivered again on the next run.
        try {
            bciMessageDA.delete(message);
            logger.debug("uploadMessage()", "Deleted message #" + message.getId());
        } catch (HibernateException ex) {
            logger.fatal("run()", "Unknown error while deleting BciMessage [" + message.getMessage() + ']', ex);
        }
    }

    /**
     * Deliver a message to the connection denoted by the message's bci link name.
     * 
     * @param message the message to send.
     * @throws ResourceException if the connection could not be obtained or the message could not be sent.
     */
    private void deliverUploadMessage(BciMessage message) throws ResourceException {
        long messageId = message.getId();
        BciConnectionSpec connectionSpec = new BciConnectionSpec(message.getBciLinkName());
        // This will throw an exception if the link is down.
        BciConnection connection = connectionFactory.createConnection(connectionSpec);
        // The connection is closed even when sending fails; if close() throws, its exception
        // replaces the one from the send.
        try {
            connection.sendMessage(message.getMessage());
        } finally {
            connection.close();
        }
        logger.debug("deliverUploadMessage()", "Successfully sent message #" + messageId + " on link "
                + message.getBciLinkName() + " :" + message.getMessage());
    }

    @Override
    public void release() {
        // Read before each message in doTaskImpl, so the message in progress still finishes.
        terminated = true;
    }

    @Override
    protected long getDefaultTaskSleepTime() {
        return 60 * 1000; // once every minute
    }
}
