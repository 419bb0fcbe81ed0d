package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.instrument.message.TransferAbortedMessage;
import com.melvetor.ren.common.value.instrument.message.VCFlushMessage;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * The Class TransferAbortedHandler handles the TRANSFER ABORTED message from the instrument.
 */
public class TransferAbortedHandler extends AbstractInstrumentMessageHandler {

    /** The session audit bs. */
    private RenSessionAuditBS sessionAuditBS;

    /** The virtual cassette bs. */
    private NewVirtualCassetteBS virtualCassetteBS;

    /** The instrument bs. */
    private InstrumentBS instrumentBS;

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        // The audit entry is written before any flush. handleData either returns PROCEED or
        // throws, so a failed audit write ends the step before the cassette is touched.
        CommandActionEnum result = handleData(ctx);

        // stop processing
        if (!CommandActionEnum.PROCEED.equals(result)) {
            // Any result other than PROCEED skips the flush step.
            return result;
        }

        result = handleProcessing(ctx);

        return result;
    }

    /**
     * Handle data.
     * 
     * @param ctx the ctx
     * @return the command action enum
     * @throws UpdateBSException the update bs exception
     */
    public CommandActionEnum handleData(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        try {
            // The cassette number is recorded as text under the logged-in user. The two null
            // arguments are left empty.
            TransferAbortedMessage taMessage = (TransferAbortedMessage) ctx.getMessage();

            // Capture audit entry of this message

            this.sessionAuditBS.addApplicationEntry(this.sessionAuditBS.getLoggedInUserId(),
                    ApplicationEventEnum.TRANSFER_ABORTED, null, null, String.valueOf(taMessage.getCassetteNumber()));

        } catch (RenSessionAuditBSException ex) {
            // Audit failures are wrapped in UpdateBSException, the only checked exception
            // executeStep declares.
            throw new UpdateBSException(ex);
        }

        return CommandActionEnum.PROCEED;
    }

    /**
     * Handle processing.
     * 
     * @param ctx the ctx
     * @return the command action enum
     * @throws UpdateBSException the update bs exception
     */
    public CommandActionEnum handleProcessing(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        try {
            TransferAbortedMessage taMessage = (TransferAbortedMessage) ctx.getMessage();

            // flush virtual cassette from database or instrument

            int cassetteNumber = taMessage.getCassetteNumber();
            // A cassette still known to the database is deleted there. Otherwise the instruments
            // are asked to flush it themselves.
            Cassette cassette = this.virtualCassetteBS.getVirtualCassette(cassetteNumber);
            if (cassette != null) {
                this.virtualCassetteBS.deleteCassette(cassette, true);
            } else {
                VCFlushMessage vcFlushMessage = new VCFlushMessage(cassetteNumber);
                // This is a broadcast, so every instrument gets the flush, not just the one that
                // reported the abort.
                this.getInstrumentBS().broadcast(vcFlushMessage);
            }
        } catch (ReadBSException ex) {
            // Read and system failures are both wrapped, so callers see a single exception type.
            throw new UpdateBSException(ex);
        } catch (SystemException ex) {
            throw new UpdateBSException(ex);
        }
        return CommandActionEnum.PROCEED;
    }

    /**
     * Sets the session audit bs.
     * 
     * @param sessionAuditBS the new session audit bs
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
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
}
