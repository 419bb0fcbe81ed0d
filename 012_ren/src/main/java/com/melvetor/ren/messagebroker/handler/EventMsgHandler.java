/*
 * Turns instrument event messages into alarms and audit entries. Error and warning events raise an
 * instrument alarm followed by an audit entry marked as an acknowledged instrument alarm. Audit
 * events produce only an audit entry, and every other type is ignored. All entries are attributed
 * to the system user, and failures from either service are rethrown as UpdateBSException.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.instrument.message.EventMsgMessage;
import com.melvetor.ren.common.value.instrument.message.EventTypeEnum;

public class EventMsgHandler extends AbstractInstrumentMessageHandler {

    private RenSessionAuditBS sessionAuditBS;

    private AlarmBS alarmBS;

    /**
     * Execute the handling of the message as a Use Case step. Conforms to Use Case integration pattern.
     * 
     * @param ctx
     *            - The Use Case Context
     */
    @Override
    public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext ctx) throws UpdateBSException {
        try {
            EventMsgMessage eventMessage = (EventMsgMessage) ctx.getMessage();

            EventTypeEnum msgType = eventMessage.getType();
            RenSessionAuditBS auditBS = this.sessionAuditBS;
            // The system user is fetched for every message, even for types that end up ignored.
            String systemUser = auditBS.getSystemUser();

            if (msgType.equals(EventTypeEnum.ERROR) || msgType.equals(EventTypeEnum.WARNING)) {
                // The alarm is added first, so a failure here leaves no audit entry for the event.
                alarmBS.addInstrumentAlarm(eventMessage);
                auditBS.addApplicationEntry(systemUser, ApplicationEventEnum.INSTRUMENT_ALARM_ACKNOWLEDGED, null, null,
                        eventMessage.getText());
            } else if (msgType.equals(EventTypeEnum.AUDIT)) {
                // The event text is the only detail recorded; the two nulls leave the other entry
                // fields empty.
                auditBS.addApplicationEntry(systemUser, ApplicationEventEnum.INSTRUMENT_AUDIT, null, null, eventMessage.getText());
            }
            // Other event types (e.g. STATUS, HEARTBEAT) get no response.
        } catch (UnableToAddBSException ex) {
            throw new UpdateBSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new UpdateBSException(ex);
        }
        // Returns PROCEED whether or not the event type was recorded.
        return CommandActionEnum.PROCEED;
    }

    public void setAlarmBS(AlarmBS alarmBS) {
        this.alarmBS = alarmBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }
}
