/*
 * Moves a card of an isolate to a different isolate number, either by splitting it into a new
 * isolate or by renumbering the current isolate. The constructor records the current isolate
 * number for the audit. splitIsolate keeps the specimen and lab ID of the current isolate.
 * updateCurrentIsolate writes the audit, clears the sent-to-LIS status and then sets the new
 * number. The duplicate flag reaches both business calls and, when set, adds a second audit entry.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.domain.assay.Assay;

import java.util.Date;

public class NumberCardChanger extends IsolateAccessionChanger {
    private String oldIsolateNum; // for audit record
    private String newIsolateNum;
    private boolean duplicate;

    public NumberCardChanger(BOHandle isolateHandle, Assay assayBO, String newNumber, IsolateChangerUtils changerUtils,
            boolean duplicate) {
        // Delegates to the full constructor with null for both override handles.
        this(isolateHandle, assayBO, newNumber, changerUtils, null, null, duplicate);
    }

    public NumberCardChanger(BOHandle isolateHandle, Assay assayBO, String newNumber, IsolateChangerUtils changerUtils,
            BOHandle orgModifierOverride, BOHandle benchOverride, boolean duplicate) {
        super(isolateHandle, assayBO, orgModifierOverride, benchOverride, changerUtils);
        newIsolateNum = newNumber;
        // Captured at construction, so the audit shows the number the isolate had when the changer
        // was built.
        oldIsolateNum = this.isolateBO.getIsolateNum();
        this.duplicate = duplicate;
    }

    @Override
    protected void splitIsolate()
            throws BSException, DataManagementCompositeException, InconsistentDataDSException {
        // Unlike the lab ID card changer, no BCI lab ID resolution or auto-transfer follows this
        // split.
        newIsolate = splitToSeparateIsolate(isolateBO.getSpecimen(), isolateBO.getLabId(), newIsolateNum, duplicate);
    }

    @Override
    protected void updateCurrentIsolate() throws BSException, RenDSInternalException {
        auditChangeSameIsolate();
        resetSentToLisStatusOnAssays(isolateBO);
        // Uses the same empty comment and fixed user and password strings as the lab ID card
        // changer; the audit runs first, so an audit failure skips the renumbering.
        getIsolateChangerUtils().getIsolateBS().setIsolateNumber(isolateBO, newIsolateNum, "",
                "SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*",
                duplicate);
    }

    protected void auditChangeSameIsolate() throws RenDSInternalException {
        try {
            getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, newIsolate, userName,
                    IsolateEventEnum.CARD_ISOLATE_NUMBER_UPDATED, oldIsolateNum,
                    newIsolateNum, null, new Date());
            // A duplicate change adds a second card-level entry with the duplicate event and the
            // same old and new numbers.
            if (duplicate) {
                getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, newIsolate, userName,
                        IsolateEventEnum.DUPLICATE_CARD_ISOLATE_NUMBER_UPDATED, oldIsolateNum, newIsolateNum, null,
                        new Date());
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
