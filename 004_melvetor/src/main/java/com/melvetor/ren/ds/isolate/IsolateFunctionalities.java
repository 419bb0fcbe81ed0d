/*
 * Ejects or deletes an isolate named by a BOHandle and records the change in the session audit.
 * Each operation resolves the handle to an id, loads the Isolate through IsolateBS, applies the
 * change, then writes the audit entry. Business-layer failures are translated into data-service
 * exceptions that keep the original as cause. Audit failures and unchecked exceptions become
 * RenDSInternalException, and the remaining BS exceptions become UpdateDSException for eject or
 * DeleteDSException for delete. Deletion also reads GeneralConfigBS to choose the audit form and
 * then regenerates a lab report.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.isolate.GenerateNewLabReport;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;

import java.util.Date;

public class IsolateFunctionalities {

    private RenSessionAuditBS renSessionAuditBS;
    private IsolateBS isolateBS;
    private GeneralConfigBS generalConfigBS;

    /**
     * Only the isolate, audit and config services are kept; eject and delete both use the same
     * IsolateBS and RenSessionAuditBS.
     */
    public IsolateFunctionalities(IsolateBS isolateBSIn, ValidationBS validationBSIn,
        RenSessionAuditBS renSessionAuditBSIn, GeneralConfigBS generalConfigBSIn) {
        this.isolateBS = isolateBSIn;
        this.renSessionAuditBS = renSessionAuditBSIn;
        this.generalConfigBS = generalConfigBSIn;
    }

    /**
     * Ejects an Isolate and records the ejection in the session audit.
     * 
     * @param isolateHandle
     *            Isolate handle.
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void ejectIsolate(BOHandle isolateHandle) throws UpdateDSException, RenDSInternalException {
        try {
            Isolate isolate = isolateBS.getIsolate(IDHandle.getId(isolateHandle));
            // The audit entry is written only after ejectIsolate returns, so an eject failure
            // leaves no audit record.
            isolateBS.ejectIsolate(isolate);
            renSessionAuditBS.addIsolateEntry(isolate, 
                                               renSessionAuditBS.getLoggedInUserId(), 
                                               IsolateEventEnum.ISOLATE_EJECTED);
        } catch (RenSessionAuditBSException ex) {
            // An audit failure is reported as an internal error rather than an update error, even
            // though the ejection itself has already run.
            throw new RenDSInternalException(ex);
        } catch (DeleteBSException ex) {
            // Every BS-level failure collapses to UpdateDSException with the original exception as
            // cause, so callers handle one checked type per failure class.
            throw new UpdateDSException(ex);
        } catch (DataManagementCompositeException ex) {
            throw new UpdateDSException(ex);
        } catch (ReadBSException ex) {
            throw new UpdateDSException(ex);
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (CreateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RuntimeException ex) {
            // Unchecked failures from any step, including the loading step, are wrapped with a
            // generic INTERNAL_ERROR system message.
            throw new RenDSInternalException("unknown problem",
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }
    }

    /**
     * Deletes a specific Isolate.
     * 
     * Does nothing if the Isolate is not found.
     * 
     * @param isolateHandle
     *            Handle to be deleted.
     * @throws DeleteDSException
     * @throws RenDSInternalException
     */
    public void deleteIsolate(BOHandle isolateHandle) throws DeleteDSException, RenDSInternalException {

        try {
            Isolate isolate = isolateBS.getIsolate(IDHandle.getId(isolateHandle));
            // A handle with no matching isolate returns quietly: nothing is deleted or audited,
            // and no report is generated.
            if (isolate == null) {
                return;
            }
            isolateBS.deleteIsolate(isolate);
            // Accession, user and barcode are read from the in-memory Isolate after the delete
            // call, so the audit still has them once the stored record is gone.
            String accession = isolate.getAccessionNumber();
            String username = renSessionAuditBS.getLoggedInUserId();
            IsolateEventEnum whatHappened = IsolateEventEnum.ISOLATE_DELETED;
            
            // With 21 CFR enabled the full isolate is audited with an explicit timestamp.
            // Otherwise only accession, user, event and the single-assay barcode are stored
            // through the deleted-isolate entry.
            if (generalConfigBS.getEnable21CFR()) { // 21 CFR
                renSessionAuditBS.addIsolateEntry(isolate, username, whatHappened, new Date());
            } else {
                String barcode = isolate.getBarcodeIfSingleAssay();
                renSessionAuditBS.addDeletedIsolateEntry(accession, username, whatHappened, barcode);
            }

            // Report regeneration runs after the audit entry is written. A failure here is still
            // translated to DeleteDSException or RenDSInternalException, although deletion and
            // audit have already been invoked.
            GenerateNewLabReport newLabReport = new GenerateNewLabReport(isolateBS, generalConfigBS);
            newLabReport.generateNewLabReport(isolate);
        } catch (RenSessionAuditBSException ex) {
            throw new RenDSInternalException(ex);
        } catch (DeleteBSException ex) {
            // The same BS exception set as eject is mapped here, but to DeleteDSException.
            throw new DeleteDSException(ex);
        } catch (DataManagementCompositeException ex) {
            throw new DeleteDSException(ex);
        } catch (ReadBSException ex) {
            throw new DeleteDSException(ex);
        } catch (UpdateBSException ex) {
            throw new DeleteDSException(ex);
        } catch (CreateBSException ex) {
            throw new DeleteDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException("unknown problem",
                    new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }
    }
}
