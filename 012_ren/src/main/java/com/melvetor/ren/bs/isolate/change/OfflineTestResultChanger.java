/*
 * Replaces the offline test results of an isolate for one card type and audits each result whose
 * text changed. updateDB first snapshots the existing offline results from every assay of the
 * isolate and writes one audit entry per changed result. It then asks the isolate business service
 * to store the new results and puts the isolate state back to initialIsolateState. Each audited
 * value is the test name, a space and the value, and each new result is compared with the old one
 * that has the same name and order. Authentication failures and checked business-service
 * exceptions become data-service exceptions.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineTestResultChanger extends IsolateChanger {

    private CardTypeEnum cardTypeEnum;
    private OfflineResultInfo[] offlineResult;
    /**
     * Set in updateDB before the new results are stored and read by auditChange.
     */
    private OfflineAssayResult[] oldOfflineAssayResults; // used for audit record

    // handles the change of the offline test results
    public OfflineTestResultChanger(BOHandle isolateHandle, CardTypeEnum cardTypeEnum, OfflineResultInfo[] offlineResult,
            String changeComment, String userName, String password, IsolateChangerUtils isolateChangerUtils) {
        super(isolateHandle, changeComment, userName, password, isolateChangerUtils);
        this.cardTypeEnum = cardTypeEnum;
        this.offlineResult = offlineResult;
    }

    @Override
    protected void updateDB() throws UpdateDSException, RenDSInternalException {
        try {
            // The snapshot must come before setOfflineTestResults, otherwise the audit would
            // compare the new results with themselves.
            oldOfflineAssayResults = getOldOfflineAssayResults(isolateBO);
            auditChange();
            getIsolateChangerUtils().getIsolateBS().setOfflineTestResults(isolateBO, cardTypeEnum, offlineResult,
                    changeComment, userName, password);
            // reset Isolate State if needed
            if (isolateBO.getState() != initialIsolateState) {
                isolateBO.setState(initialIsolateState);
            }
        } catch (ExcessiveAuthenticationBSException eabsex) {
            // translate the exception
            throw new AttemptLimitExceededDSException(eabsex.getLocalSystemMessage());
        } catch (InvalidUserBSException ivusex) {
            // translate the exception
            throw new UpdateDSException(ivusex.getLocalSystemMessage());
        } catch (DataManagementCompositeException ex) {
            // Checked business-service failures all map to UpdateDSException; there is no catch
            // for Exception, so only these and the runtime case are translated.
            throw new UpdateDSException(ex);
        } catch (ReadBSException ex) {
            throw new UpdateDSException(ex);
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (CreateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RuntimeException ex) { // <- must check RuntimeException after subclasses
            throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
        }
    }

    protected void auditChange() throws RenDSInternalException {
        try {
            // A single timestamp is shared by every entry written for this change.
            auditOfflineResultChanges(offlineResult, changeComment, isolateBO, oldOfflineAssayResults, new Date());
        } catch (RenSessionAuditBSException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    @Override
    protected IsolateEventEnum getIsolateFieldChangeEvent() {
        return IsolateEventEnum.ISOLATE_OFFLINE_TESTS_UPDATED;
    }

    protected void auditOfflineResultChanges(OfflineResultInfo[] offlineInfos, String changeComment,
            Isolate isolate,
            OfflineAssayResult[] oldOfflineResults,
            Date offlineTestChangeTimestamp) throws RenSessionAuditBSException {
        // A null array of new results writes no entries, and so does an empty one.
        if (offlineInfos == null) {
            return;
        }

        for (OfflineResultInfo offlineInfo : offlineInfos) {
            // For example, test name Indole and value POS give the text "Indole POS".
            String newOffline = offlineInfo.getTestName() + " " + offlineInfo.getTestValue();
            // When no old result matches, the new text is compared with a single space, so it is
            // audited unless both name and value are empty.
            String oldOffline = getOldOfflineAssayResultValue(offlineInfo, oldOfflineResults);

            // The comparison ignores case, so "Indole pos" against "Indole POS" writes no entry.
            if (!newOffline.equalsIgnoreCase(oldOffline)) {
                RenSessionAuditBS renSessionAuditBS = getIsolateChangerUtils().getSessionAuditBS();
                // The event and timestamp are passed explicitly here, unlike the addIsolateEntry
                // calls in the other changers.
                renSessionAuditBS.addIsolateEntry(isolate, renSessionAuditBS.getLoggedInUserId(), IsolateEventEnum.ISOLATE_OFFLINE_TESTS_UPDATED,
                        offlineTestChangeTimestamp, oldOffline, newOffline, changeComment);
            }
        }
    }

    private String getOldOfflineAssayResultValue(OfflineResultInfo info, OfflineAssayResult[] oldResults) {
        if (oldResults != null) {
            for (OfflineAssayResult oldResult : oldResults) {
                // Name and order must both match, and the first match wins, so a repeated name and
                // order pair uses the earlier result.
                if (oldResult.getName().equals(info.getTestName()) && oldResult.getOrder() == info.getOrder()) {
                    return oldResult.getName() + " " + oldResult.getResult();
                }

            }
        }
        // The single-space fallback covers both no old results and no match.
        return " ";
    }

    public OfflineAssayResult[] getOldOfflineAssayResults(Isolate isolate) {
        List<Assay> assays = isolate.getAssays();
        List<OfflineAssayResult> offlineAssayResults = new ArrayList<>();
        // Results from all assays are combined into one array, so an isolate with no assays gives
        // a zero-length array.
        for (Assay assay : assays) {
            offlineAssayResults.addAll(assay.getOfflineAncillaryResults());
        }
        return offlineAssayResults.toArray(new OfflineAssayResult[0]);
    }
}
