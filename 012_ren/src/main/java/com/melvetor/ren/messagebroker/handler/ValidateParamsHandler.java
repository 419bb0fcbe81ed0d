package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.instrument.message.UnknownMessage;

/**
 * The Class ValidateParamsHandler ensures that the message has a serial number and is of a known type.
 */
public class ValidateParamsHandler extends AbstractInstrumentMessageHandler {

    /** The Constant LOG. */
    private static final CommonLogger LOG = new CommonLogger(InstrumentMessageLoggingHandler.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        // Returning STOP ends the chain, so later handlers only see messages with a non-empty
        // serial number and a known type.
        if (ctx.getMessage().getSerialNum().length() == 0 || ctx.getMessage() instanceof UnknownMessage) {
            LOG.info("newMessageArrived : no serial number : returning early.");
            // invalid parameters, cannot handle this message
            return CommandActionEnum.STOP;
        }

        return CommandActionEnum.PROCEED;
    }
}
