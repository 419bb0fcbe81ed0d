/*
 * Receives instrument messages and routes each one to a handler built by the message broker
 * factory, refusing work while the core is not accepting connections. Every failure, that refusal
 * included, is logged and rethrown as a DSInternalException. Instrument reset is delegated to the
 * injected business service inside a read-write transaction. Both collaborators arrive through
 * setters and must be set before either method is used.
 */
package com.melvetor.ren.ds.instrument;

import com.melvetor.common.exception.CoreNotReadyException;
import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.aop.CassetteDefinitionLock;
import com.melvetor.ren.hibernate.aop.TimedExecution;
import com.melvetor.ren.messagebroker.MessageBrokerFactory;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandler;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Instrument Data Service.
 */
public abstract class AbstractInstrumentDSImpl extends RenBaseBS implements BaseInstrumentDS {
    static final CommonLogger logger = new CommonLogger(AbstractInstrumentDSImpl.class);

    /** BS. */
    protected InstrumentBS instrumentBS;
    /** message broker */
    private MessageBrokerFactory messageBrokerFactory;

    @TimedExecution
    @CassetteDefinitionLock
    public void newMessageArrived(final String address, final Message message) throws DSInternalException {
        logger.info("**** TRACE **** \n\tNew message: " + message.getCmdName() + "-"
                + message.getCmdVersion() + " : " + message.getMessageTypeId());

        try {
            // The readiness check runs before any handler is created, so no message is processed
            // while connections are disallowed.
            if (DSLookupUtil.getSessionDS().isCoreReadyForConnections().isConnectionAllowed() == false) {
                // Throw a special exception so we can catch and log a more friendly message,
                // rather than showing a complete stack trace in the logs.
                throw new CoreNotReadyException();
            }

            // The factory chooses the handler from the message. The handler then receives the
            // message together with the sender's address.
            final InstrumentMessageHandler handler = messageBrokerFactory.createHandler(message);

            handler.executeStep(new InstrumentMessageHandlerCommandContext(message, address));

        } catch (final Throwable e) {
            // Not-ready is an expected state and is logged as a short warning with no trace.
            // Anything else is logged with its trace, and with its cause when there is one.
            final boolean filter = e instanceof CoreNotReadyException;
            if (filter) {
                logger.warning("REN handled event:  Server is not ready for connections. This is ok, as the instrument will try again.");
            } else {
                logger.warning("newMessageArrived", e.getMessage(), e);
                if (e.getCause() != null) {
                    logger.warning("newMessageArrived", e.getCause().getMessage(), e.getCause());
                }
            }
            // Whatever was thrown, callers always receive a DSInternalException that wraps the
            // original.
            throw new DSInternalException(e);
        }
    }

    /**
     * Resets the instruments.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    public void resetInstruments() {
        // Runs inside the transaction declared above, which rolls back on any Exception the
        // business service throws.
        this.instrumentBS.resetInstruments();
    }

    /**
     * Sets the instrumentBS dependency.
     * 
     * @param instrumentBS the instrument bs
     */
    public void setInstrumentBS(final InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }

    /**
     * Sets the messageBrokerFactory.
     * 
     * @param messageBrokerFactory the messageBrokerFactory to set
     */
    public void setMessageBrokerFactory(final MessageBrokerFactory messageBrokerFactory) {
        this.messageBrokerFactory = messageBrokerFactory;
    }

}
