/*
 * Records failed filler operations in the session audit as a filler failure entry under the
 * logged-in user, with the cassette id as text. Successful fills produce nothing, and audit
 * failures are rethrown as UpdateBSException.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.instrument.message.FillerEventMessage;

/**
 * Concrete Handler to process a Filler Event message.
 * 
 */
public class FillerEventHandler extends AbstractInstrumentMessageHandler {

    private RenSessionAuditBS sessionAuditBS;

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {

        try {
            FillerEventMessage feMessage = (FillerEventMessage) ctx.getMessage();

            if (!feMessage.isFillSuccessful()) {

                // The numeric cassette id is turned into its decimal string for the audit entry.
                String cassetteNumber = String.valueOf(feMessage.getCassetteId());

                // Empty strings, not nulls, fill the remaining entry fields, and the user id is
                // the logged-in user rather than the system user.
                this.sessionAuditBS.addApplicationEntry(this.sessionAuditBS.getLoggedInUserId(),
                        ApplicationEventEnum.FILLER_FAILURE, "", cassetteNumber, "");
            }
        } catch (RenSessionAuditBSException ex) {
            throw new UpdateBSException(ex);
        }
        // We have nothing to send back to the Instrument.
        return CommandActionEnum.PROCEED;
    }

    /**
     * Public setter for the session audit BS
     * 
     * @param sessionAuditBS
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        // Must be set before executeStep runs, since every failed fill goes through it.
        this.sessionAuditBS = sessionAuditBS;
    }

}
