/*
 * Runs a list of handlers in order against one shared context. It stops at the first handler that
 * returns anything other than PROCEED and passes that result back, and an empty list yields
 * PROCEED.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.instrument.message.Message;

import java.util.ArrayList;
import java.util.List;

public class ChainedHandler<T extends Message> extends AbstractInstrumentMessageHandler<T> {

    private List<InstrumentMessageHandler<T>> chain = new ArrayList<InstrumentMessageHandler<T>>();

    public ChainedHandler(List<InstrumentMessageHandler<T>> chain) {
        // Stores the given list itself, replacing the empty default, so later changes to that list
        // change the chain.
        this.chain = chain;
    }

    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<T> ctx) throws UpdateBSException {
        for (InstrumentMessageHandler<T> link : chain) {
            CommandActionEnum result = link.executeStep(ctx);
            if (!CommandActionEnum.PROCEED.equals(result))
                return result;
        }
        return CommandActionEnum.PROCEED;
    }
}
