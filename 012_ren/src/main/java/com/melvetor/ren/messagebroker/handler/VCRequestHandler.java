package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.value.instrument.message.VCDefineMessage;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;

import java.util.List;

/**
 * The Class VCRequestHandler handles the VC Request from the instrument.
 */
public class VCRequestHandler extends AbstractInstrumentMessageHandler {

    /** The virtual cassette bs. */
    private NewVirtualCassetteBS virtualCassetteBS;

    /** The instrument bs. */
    private InstrumentBS instrumentBS;

    /** The cassette da. */
    private CassetteDA cassetteDA;

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        // Every active virtual cassette is sent, whichever instrument asked. An empty list sends
        // nothing and still returns PROCEED.
        List<Cassette> cassettes = this.cassetteDA.getActiveVirtualCassettes();

        for (Cassette cassette : cassettes) {
            VCDefineMessage outMessage = this.virtualCassetteBS.createVCDefineMessage(cassette);
            // When createVCDefineMessage returns null, that cassette is skipped and the loop
            // continues.
            if (outMessage != null) {
                // Each define message goes only to the requesting instrument, addressed by its
                // serial number.
                this.getInstrumentBS().sendMessage(ctx.getMessage().getSerialNum(), outMessage);
            }
        }

        return CommandActionEnum.PROCEED;
    }

    /**
     * Sets the virtual cassette bs.
     * 
     * @param virtualCassetteBS the new virtual cassette bs
     */
    public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS) {
        this.virtualCassetteBS = virtualCassetteBS;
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

    /**
     * Sets the cassette da.
     * 
     * @param cassetteDA the new cassette da
     */
    public void setCassetteDA(CassetteDA cassetteDA) {
        this.cassetteDA = cassetteDA;
    }

}
