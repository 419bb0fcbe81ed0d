/*
 * Changes the lab ID of a whole isolate and records the change in the session audit. updateDB
 * reads the current lab ID, clears the sent-to-LIS status on the isolate's assays and writes the
 * audit entries. Only then does it ask the isolate business service to change the specimen, using
 * the caller's comment and credentials. Authentication failures from that service become
 * data-service exceptions, and everything else becomes RenDSInternalException.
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

public class LabIDChanger extends IsolateChanger {
    String oldLabIdNum; // for audit record
    String newLabIDNum;
    private boolean duplicate;

    // handles the change of isolate lab id number
    public LabIDChanger(Isolate isolate, String newLabIDNum, String changeComment, String userName, String password,
            IsolateChangerUtils isolateChangerUtils, boolean duplicate) {
        super(isolate, changeComment, userName, password, isolateChangerUtils);
        this.newLabIDNum = newLabIDNum;
        this.duplicate = duplicate;
    }

    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {
        try {
            // The old lab ID is read when updateDB runs, and auditChange must run after this line,
            // otherwise it records a null old value.
            oldLabIdNum = isolateBO.getLabId();
            resetSentToLisStatusOnAssays(isolateBO);
            // The audit comes before changeSpecimen, so an audit failure leaves the lab ID
            // unchanged, although the LIS reset above has already run.
            auditChange();
            getIsolateChangerUtils().getIsolateBS().changeSpecimen(isolateBO, newLabIDNum, changeComment, userName,
                    password, duplicate);
        } catch (ExcessiveAuthenticationBSException eabsex) {
            // translate the exception
            throw new AttemptLimitExceededDSException(eabsex.getLocalSystemMessage());
        } catch (InvalidUserBSException ivusex) {
            // translate the exception
            throw new UpdateDSException(ivusex.getLocalSystemMessage());
        } catch (RuntimeException ex) { // <- must check RuntimeException after subclasses
            // Runtime failures get a generic internal-error message; checked exceptions not
            // matched above are wrapped as they are by the next catch.
            throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    protected void auditChange() throws RenDSInternalException {
        IsolateEventEnum event = getIsolateFieldChangeEvent();
        try {
            RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
            // The entry is attributed to the logged-in user ID from the audit service, not to the
            // userName passed to the constructor.
            renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(), event, oldLabIdNum,
                    newLabIDNum, changeComment);
            // With duplicate set, a second entry with the duplicate event is written using the
            // same old value, new value and comment.
            if (duplicate) {
                renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
                        IsolateEventEnum.DUPLICATE_ISOLATE_LAB_ID_UPDATED, oldLabIdNum, newLabIDNum, changeComment);
            }
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_LAB_ID_UPDATED;
    }
}
