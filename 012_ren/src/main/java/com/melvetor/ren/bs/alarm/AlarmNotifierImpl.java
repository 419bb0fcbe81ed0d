package com.melvetor.ren.bs.alarm;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Long-polling notifier. Callers of getMessage block on MESSAGE_RECEIVED until alarmStateChanged
 * signals or one minute passes. Every poller and every state change goes through MESSAGE_LOCK.
 */
public class AlarmNotifierImpl implements AlarmNotifier {
    private CommonLogger logger = new CommonLogger(getClass());
    private AlarmBS alarmBS;
    
    private final Lock MESSAGE_LOCK = new ReentrantLock(true); // fair = true, which preferences the longest-waiting thread
    private final Condition MESSAGE_RECEIVED = MESSAGE_LOCK.newCondition();
    private AlarmNotification currentAlarmNotification = new AlarmNotification(null);
    
    public AlarmNotifierImpl(AlarmBS alarmBSImpl) {
        this.alarmBS = alarmBSImpl;
    }
    
    /**
     * The passed in alarm notification should be the last alarm notification received from the server;
     * a null value is treated as a notification with no pending alarms.
     * If the server state differs, it is returned immediately; otherwise the call waits up to one minute
     * for a new message (long-polling).
     */
    @Override
    @Transactional(propagation = Propagation.NEVER)
    public AlarmNotification getMessage(AlarmNotification previousNotification) {
        if(previousNotification == null) previousNotification = new AlarmNotification(null);
        MESSAGE_LOCK.lock();
        try {
            // retrieve alarm notification and compare to passed in value
            AlarmNotification alarmNotification = generateAlarmNotification();
            logger.debug("getMessage", "server has pending alarms = "+alarmNotification.getPendingAlarmTypeCount()+", client has pending alarms = "+previousNotification.getPendingAlarmTypeCount());
            // Any difference reported by AlarmNotification.equals returns at once, without
            // waiting.
            if(!alarmNotification.equals(previousNotification)) { // pending state has changed
                logger.debug("getMessage", "Server and client pending alarm states do not match, returning message");
                return alarmNotification;
            }

            // pending alarms haven't changed, so wait for an updated message or timeout
            logger.debug("getMessage", "Client up to date... waiting for new message");  
            // await releases MESSAGE_LOCK while waiting, which lets alarmStateChanged take it and
            // signal. The lock is held again before await returns.
            boolean messageReceived = waitForMessage();
            if(messageReceived) {
                // new message received
                alarmNotification = currentAlarmNotification;
            } else {
                // generate message based on query
                alarmNotification = generateAlarmNotification();
            }
            logger.debug("getMessage", "Returning message to client");
            return alarmNotification;
        } finally {
            MESSAGE_LOCK.unlock();
        }
    }
    
    /**
     * Returns true only if signalled within one minute. Returns false on timeout or interruption.
     */
    private boolean waitForMessage() {
        boolean messageReceived=false;
        try {
            // wait one minute before returning 
            messageReceived = MESSAGE_RECEIVED.await(1, TimeUnit.MINUTES);
            // fall through if await() returns or times out
        } catch(InterruptedException ex) {
            // fall through on interruption
        }
        return messageReceived;
    }

    /**
     * Opens its own session and transaction, because getMessage runs with Propagation.NEVER. If an
     * exception is thrown, it is logged and passed on to the caller.
     */
    private AlarmNotification generateAlarmNotification() {
        IAlarmMsg[] msgs = null;
        HibernateSessionTransactionContainer container = null;
        try {
            container = HibernateUtil.createSessionAndTransaction();
            msgs = alarmBS.getPendingStatus();
        } catch (Exception ex) {
            logger.warning("getMessage", "Exception initial pending alarms list", ex);
            throw ex;
        } finally {
            if(container != null) {
                try {
                    HibernateUtil.closeSessionAndTransaction(container);
                } catch (Exception ex) {
                    logger.warning("getMessage", "Exception closing session and transaction", ex);
                }
            }
        }
        return new AlarmNotification(msgs);
    }
    
    @Override
    public void alarmStateChanged(IAlarmMsg[] msgs) {
        MESSAGE_LOCK.lock();
        try {
            // Every waiting poller returns this same instance.
            currentAlarmNotification = new AlarmNotification(msgs);
            MESSAGE_RECEIVED.signalAll();
        } finally {
            MESSAGE_LOCK.unlock();
        }
    }

    /*
     * Wakes up any threads performing long-polling
     * so that they do not remain waiting for up to a minute.
     */
    @Override
    public void resetAllLongPollThreads() {
        // Waiting pollers wake and return a notification built from null.
        alarmStateChanged(null);
    }

    /*******************************************
     * Setters
     *******************************************/
    
    public void setAlarmBS(AlarmBS bs) {
        this.alarmBS = bs;
    }
}
