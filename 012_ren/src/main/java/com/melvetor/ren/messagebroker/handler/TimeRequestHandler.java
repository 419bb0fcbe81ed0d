package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.value.instrument.message.TimeRequestMessage;
import com.melvetor.ren.common.value.instrument.message.TimeResponseMessage;

import java.util.Date;

/**
 * The Class TimeRequestHandler handles the TIME REQUEST message from the instrument.
 */
public class TimeRequestHandler extends AbstractInstrumentMessageHandler {

    /** The instrument bs. */
    private InstrumentBS instrumentBS;

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        // The cast throws ClassCastException unless this handler is only chained for TIME REQUEST
        // messages.
        TimeRequestMessage trMessage = (TimeRequestMessage) ctx.getMessage();

        // The reply carries the request's originating epoch unchanged, paired with the server's
        // current time.
        TimeResponseMessage trMessageReturn = new TimeResponseMessage(trMessage.getOriginatingEpoch(), new Date());
        // The reply goes only to the requesting instrument, addressed by the serial number in its
        // message.
        this.getInstrumentBS().sendMessage(trMessage.getSerialNum(), trMessageReturn);

        return CommandActionEnum.PROCEED;
    }

    /**
     * Gets the instrument bs.
     * 
     * @return the instrument bs
     */
    public InstrumentBS getInstrumentBS() {
        return instrumentBS;
    }

    /**
     * Sets the instrument bs.
     * 
     * @param instrumentBS the new instrument bs
     */
    public void setInstrumentBS(InstrumentBS instrumentBS) {
        this.instrumentBS = instrumentBS;
    }

}
