/*
 * Runs one message-processing step inside its own top-level Hibernate session and transaction. It
 * records the configured delegate handler on the context, opens a session and transaction, and
 * refuses to go on if that transaction joined an outer one. It then lets the instrument service
 * process the message. The session and transaction are always closed in finally, and a failure
 * during closing only propagates when processing itself returned normally.
 */
package com.melvetor.ren.ds.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.messagebroker.handler.AbstractInstrumentMessageHandler;
import com.melvetor.ren.messagebroker.handler.CommandActionEnum;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.StaleStateException;

public class BSTransactionHandler
        extends AbstractInstrumentMessageHandler {

    private static final Logger logger = Logger.getLogger(BSTransactionHandler.class
            .getName());
    /**
     * Fully qualified name of the delegate handler, copied onto every context before processing
     * starts.
     */
    private String delegateHandler;
    private InstrumentBS instrumentBS;

    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx)
            throws UpdateBSException {
        HibernateSessionTransactionContainer c = null;
        // Becomes true only once processMessage has returned, so the finally block can tell
        // success from an exception already in flight.
        boolean processed = false;
        try {
            ctx.setDelegateHandler(delegateHandler);
            c = startTx();
            CommandActionEnum result = instrumentBS.processMessage(ctx.getAddress(), ctx.getMessage(),
                    ctx);
            processed = true;
            return result;
        } finally {
            // c is still null if startTx threw. Any failure while closing, stale data included, is
            // logged. It is thrown when processing returned, but never replaces an exception from processMessage.
            try {
                HibernateUtil.closeSessionAndTransaction(c);
            } catch (StaleStateException e) {
                logger.log(Level.SEVERE, "Stale data detected during commit", e);
                if (processed) {
                    // Rethrowing here discards the computed result; StaleStateException is
                    // unchecked, so it propagates unwrapped.
                    throw e;
                }
            } catch (Throwable t) {
                logger.log(Level.SEVERE,
                        "Close Session And Transaction: " + t.getMessage(), t);
                if (processed) {
                    // Any other closing failure, checked ones included, is wrapped because
                    // executeStep can only declare UpdateBSException.
                    throw new IllegalStateException(
                            "Close Session And Transaction: " + t.getMessage(), t);
                }
            }
        }
    }

    private HibernateSessionTransactionContainer startTx() {
        HibernateSessionTransactionContainer c = HibernateUtil
                .createSessionAndTransaction();
        // A transaction that is not new belongs to an outer caller, and the commit would then not
        // happen when this method closes it, as the error message requires.
        if (!c.getStatus().isNewTransaction()) {
            throw new IllegalStateException("This method must be able to commit "
            + "changes before releasing the isolate lock.  Consequently it MUST "
                    + "initiate a *top level* transaction.");
        }
        return c;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }

    public void setDelegateHandler(String delegateFqn) {
        delegateHandler = delegateFqn;
    }
}
