/*
 * Moves a card (assay) of an isolate to a different lab ID, either by splitting it into a new
 * isolate or by changing the lab ID of the current isolate in place. The constructors record the
 * current lab ID so that audit entries can show the old and new values. splitIsolate builds the
 * new isolate through the inherited splitToSeparateIsolate and then hands both isolates to the BCI
 * transfer. updateCurrentIsolate writes the audit, clears the sent-to-LIS status and then changes
 * the specimen. The duplicate flag is passed to the business services and, when set, adds a second
 * audit entry.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;

import java.util.Date;
import java.util.logging.Logger;

public class LabIDCardChanger extends IsolateAccessionChanger {
    private String oldLabId; // for audit record
    private String newLabID;
    private boolean duplicate;
    private static final Logger logger = CommonLogger.getLogger(LabIDCardChanger.class);

    public LabIDCardChanger(BOHandle isolateHandle, Assay assay, String newLabIDNum, IsolateChangerUtils changerUtils,
            boolean duplicate) {
        // Passes null for both override handles; the other constructor accepts them.
        super(isolateHandle, assay, null, null, changerUtils);
        newLabID = newLabIDNum;
        // Read at construction, so the audited old value is the lab ID the isolate had when this
        // changer was built, not when the update runs.
        oldLabId = this.isolateBO.getLabId();
        this.duplicate = duplicate;
    }

    public LabIDCardChanger(BOHandle isolateHandle, Assay assay, String newLabIDNum, IsolateChangerUtils changerUtils,
            BOHandle orgModifierOverride, BOHandle benchOverride, boolean duplicate) {
        super(isolateHandle, assay, orgModifierOverride, benchOverride, changerUtils);
        newLabID = newLabIDNum;
        oldLabId = this.isolateBO.getLabId();
        this.duplicate = duplicate;

    }

    @Override
    protected void splitIsolate()
            throws BSException, DataManagementCompositeException, InconsistentDataDSException {
        Specimen specimen = null;
        // Specimen lookup happens only when demographics are enabled; otherwise the split receives
        // a null specimen.
        if (getIsolateChangerUtils().getGeneralConfigBS().getEnableDemographics()) {
            specimen = getIsolateChangerUtils().getSpecimenBS().getActiveSpecimenByLabId(newLabID);
        }
        // The new isolate takes the new lab ID but keeps the current isolate number.
        newIsolate = splitToSeparateIsolate(specimen, newLabID, isolateBO.getIsolateNum(), duplicate);
        // Lab ID resolution for BCI runs on the new isolate before either isolate is transferred,
        // and then both the original and the split isolate are auto-transferred.
        getIsolateChangerUtils().getIsolateDA().resolveLabIdForBCI(newIsolate);
        logger.fine("updateDB. bci id = " + newIsolate.getBciId());
        getIsolateChangerUtils().getIsolateBS().autoTransferIsolateToBCI(isolateBO, true);
        getIsolateChangerUtils().getIsolateBS().autoTransferIsolateToBCI(newIsolate, true);

    }

    @Override
    protected void updateCurrentIsolate()
            throws BSException, DataManagementCompositeException, RenDSInternalException {
        // The audit is written before the LIS reset and the specimen change, so an audit failure,
        // wrapped as RenDSInternalException, stops the update before any lab ID changes.
        auditChangeSameIsolate();
        resetSentToLisStatusOnAssays(isolateBO);
        // Passes an empty comment and the same fixed string for both user name and password, so
        // this path does not use the caller's credentials.
        getIsolateChangerUtils().getIsolateBS().changeSpecimen(isolateBO, newLabID, "",
                "SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*",
                duplicate);
    }

    protected void auditChangeSameIsolate() throws RenDSInternalException {
        try {
            // Entries are tied to the assay and to newIsolate, with userName and a fresh
            // timestamp; any exception from the audit service is wrapped as
            // RenDSInternalException.
            getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, newIsolate, userName,
                    IsolateEventEnum.CARD_LAB_ID_NUMBER_UPDATED, oldLabId, newLabID, null,
                    new Date());
            // A duplicate change writes a second entry with its own event, so it shows as two
            // audit rows.
            if (duplicate) {
                getIsolateChangerUtils().getSessionAuditBS().addAssayEntry(assay, newIsolate, userName,
                        IsolateEventEnum.DUPLICATE_CARD_LAB_ID_NUMBER_UPDATED, oldLabId, newLabID, null,
                        new Date());
            }
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * The field-change event for this changer differs from the card-level events written in
     * auditChangeSameIsolate.
     */
    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_LAB_ID_UPDATED;
    }
}
