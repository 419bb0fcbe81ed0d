/*
 * Updates the McFarland value of an isolate and records the old and new values, formatted as text,
 * in the session audit. didValueChange compares the stored Float with the requested one. updateDB
 * writes the audit and then calls the isolate business service. doQualifiedTransition is
 * overridden to do nothing, and the setter replaces the requested value.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;

public class McFarlandChanger extends IsolateChanger {
    private Float newMcFarland;
    private McFarlandFormatter formatter = new McFarlandFormatter();

    public McFarlandChanger(Isolate isolate, String changeCommentIn, String userNameIn, String passwordIn,
            IsolateChangerUtils isolateChangerUtils, Float newMcFarland) {
        super(isolate, changeCommentIn, userNameIn, passwordIn, isolateChangerUtils);
        this.newMcFarland = newMcFarland;
    }

    @Override
    protected boolean didValueChange() {
        Float oldValue = isolateBO.getMcFarlandValue();
        // The identity check covers both-null and the same boxed object; for example, null against
        // null returns false.
        if (oldValue == newMcFarland)
            return false;
        // Exactly one null counts as a change; for example, null to 1.5 returns true.
        if (oldValue == null || newMcFarland == null)
            return true;
        // Distinct Float objects compare by value, so 0.5 against a separate 0.5 returns false.
        return !oldValue.equals(newMcFarland);
    }

    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {
        try {
            // Both values go through the same formatter, and the audit is written before
            // updateMcFarland, so an audit failure stops the update.
            auditChange(formatter.format(isolateBO.getMcFarlandValue()), formatter.format(newMcFarland));
            getIsolateChangerUtils().getIsolateBS().updateMcFarland(isolateBO, newMcFarland, changeComment, userName,
                    password);
        } catch (RenDSInternalException e) {
            // An existing RenDSInternalException is rethrown unchanged so the generic catch below
            // does not wrap it again.
            throw e;
        } catch (SystemException e) {
            // Other system exceptions from the business service become UpdateDSException.
            throw new UpdateDSException(e);
        } catch (Exception e) {
            throw new RenDSInternalException(e);
        }
    }

    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_MCFARLAND_UPDATED;
    }

    @Override
    protected void doQualifiedTransition() {
        // no state transition for a McFarland change
    }

    protected void auditChange(String oldValue, String newValue) throws RenDSInternalException {
        try {
            RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
            renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(),
                    getIsolateFieldChangeEvent(), oldValue, newValue, changeComment);
        } catch (RenSessionAuditBSException ex) {
            // Only session-audit exceptions are wrapped here; anything else propagates to
            // updateDB's catches.
            throw new RenDSInternalException(ex);
        }
    }

    public Float getNewMcFarland() {
        return newMcFarland;
    }

    public void setNewMcFarland(Float newMcFarland) {
        this.newMcFarland = newMcFarland;
    }
}
