/*
 * Changes the number of a whole isolate and records the change in the session audit. updateDB
 * reads the current number, clears the sent-to-LIS status and writes the audit entries. It then
 * calls setIsolateNumber with the caller's comment and credentials. Authentication failures become
 * AttemptLimitExceededDSException or UpdateDSException, runtime failures get an internal-error
 * message, and other checked exceptions are wrapped as RenDSInternalException.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.isolate.Isolate;

public class NumberChanger extends IsolateChanger {
    String oldIsolateNum;
    String newIsolateNum;
    boolean duplicate;

    // handles the change of isolate number
    public NumberChanger(Isolate isolate, String newIsolateNum, String changeComment, String userName, String password,
            IsolateChangerUtils isolateChangerUtils, boolean duplicate) {
        super(isolate, changeComment, userName, password, isolateChangerUtils);
        this.newIsolateNum = newIsolateNum;
        this.duplicate = duplicate;
    }

    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {
        try {
            // Must be read before auditChange, which uses it as the old value.
            oldIsolateNum = isolateBO.getIsolateNum();
            resetSentToLisStatusOnAssays(isolateBO);
            // The audit comes before setIsolateNumber, so an audit failure leaves the number
            // unchanged, although the LIS reset above has already run.
            auditChange();
            getIsolateChangerUtils().getIsolateBS().setIsolateNumber(isolateBO, newIsolateNum, changeComment, userName,
                    password, duplicate);
        } catch (ExcessiveAuthenticationBSException eabsex) {
            // translate the exception
            throw new AttemptLimitExceededDSException(eabsex.getLocalSystemMessage());
        } catch (InvalidUserBSException ivusex) {
            // translate the exception
            throw new UpdateDSException(ivusex.getLocalSystemMessage());
        } catch (RuntimeException ex) {  // <- must check RuntimeException after subclasses
            // Wraps with the INTERNAL_ERROR system message so callers receive a coded message
            // rather than the raw runtime exception.
            throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    protected void auditChange() throws RenDSInternalException {
        // The event comes from the override below, which is ISOLATE_NUMBER_UPDATED.
        IsolateEventEnum event = getIsolateFieldChangeEvent();
        try {
            RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
            // The entry is attributed to the logged-in user from the audit service, not to the
            // userName field.
            renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(), event, oldIsolateNum,
                    newIsolateNum, changeComment);
            // A duplicate change adds a second entry with the same old number, new number and
            // comment.
            if (duplicate) {
                renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
                        IsolateEventEnum.DUPLICATE_ISOLATE_NUMBER_UPDATED, oldIsolateNum, newIsolateNum, changeComment);
            }
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_NUMBER_UPDATED;
    }
}
