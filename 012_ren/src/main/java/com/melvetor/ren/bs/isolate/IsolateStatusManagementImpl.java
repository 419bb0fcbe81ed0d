/*
 * Drives an isolate's review and approval transitions and its re-analysis through IsolateBS. After
 * a review or approval, it records an audit entry through RenSessionAuditBS. Each of the three
 * operations then passes the isolate to GenerateNewLabReport, which creates a new lab report
 * version only when 21CFR is enabled and the state is beyond PRELIMINARY_QUALIFIED. IsolateBS,
 * RenSessionAuditBS and GeneralConfigBS are injected by setters and shared by all methods.
 */
package com.melvetor.ren.bs.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

public class IsolateStatusManagementImpl implements IsolateStatusManagement {

    private static final CommonLogger logger = new CommonLogger(IsolateStatusManagementImpl.class.getName());
    private IsolateBS isolateBS;
    private RenSessionAuditBS renSessionAuditBS;
    private GeneralConfigBS generalConfigBS;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReviewed(IsolateChildIDHandle isolateHandle, String userName, String password) throws SystemException {

        Isolate isolate = null;
        // The isolate is read at the exact version held by the handle.
        isolate = isolateBS.getIsolate(isolateHandle.getId(), isolateHandle.getIsolateVersion());
        // The transition runs before any audit or report work, so if reviewIsolate throws, no
        // audit entry is written and no lab report is generated.
        isolateBS.reviewIsolate(isolate, userName, password);

        IsolateEventEnum event = null;
        if (generalConfigBS.getElectronicSignatureEnabled()) {
            event = IsolateEventEnum.REVIEWED_WITH_ELECTRONIC_SIGNATURE;
        } else {
            event = IsolateEventEnum.REVIEWED;
        }

        // With no user name given, the audit entry is credited to the currently logged-in user.
        String auditUser = (userName == null ? renSessionAuditBS.getLoggedInUserId() : userName);

        renSessionAuditBS.addIsolateEntry(isolate, auditUser, event);

        // The result of generateNewLabReport is discarded, so callers never see whether a new
        // version was made.
        GenerateNewLabReport newLabReport = new GenerateNewLabReport(this.isolateBS, this.generalConfigBS);
        newLabReport.generateNewLabReport(isolate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setApproved(IsolateChildIDHandle isolateHandle, String userName, String password) throws SystemException {
        Isolate isolate = null;
        isolate = isolateBS.getIsolate(isolateHandle.getId(), isolateHandle.getIsolateVersion());

        isolateBS.approveIsolate(isolate, userName, password);

        IsolateEventEnum event = null;
        // The event depends on the configured review policy for this isolate, so an approval can
        // be audited as a review event.
        event = getApprovalIsolateAuditEvent(isolate);

        String auditUser = (userName == null ? renSessionAuditBS.getLoggedInUserId() : userName);
        renSessionAuditBS.addIsolateEntry(isolate, auditUser, event);

        // generate a new lab report version if conditions are right:
        GenerateNewLabReport newLabReport = new GenerateNewLabReport(this.isolateBS, this.generalConfigBS);
        newLabReport.generateNewLabReport(isolate);
    }

    /**
     * Reanalyze Isolate records where we modified data. Performs an ID/AST/AES re-analysis when the isolate needs an ID re-analysis, otherwise an AST/AES
     * re-analysis, and then generates a new lab report version if conditions are right.
     * 
     * @param isolateContext the context holding the Isolate to reanalyze
     * @throws UpdateDSException if the reanalysis fails
     * @throws RenDSInternalException if an unexpected runtime error occurs
     */
    @Override
    public void reanalyzeIsolate(IsolateContext isolateContext) throws UpdateDSException, RenDSInternalException {

        try {

            Isolate isolate = isolateContext.getIsolate();
            // The checker asks for the ID_AST_AES analysis only when the isolate has an ID assay
            // and is not a QC isolate; otherwise the AST_AES analysis is used.
            ReanalysisChecker checker = new ReanalysisChecker();
            if (checker.needsIDReanalysis(isolate)) {
                isolateBS.reAnalyzeIsolate(AnalysisTypeEnum.ID_AST_AES, isolateContext);
            } else {
                isolateBS.reAnalyzeIsolate(AnalysisTypeEnum.AST_AES, isolateContext);
            }

            // generate a new lab report version if conditions are right:
            GenerateNewLabReport newLabReport = new GenerateNewLabReport(this.isolateBS, this.generalConfigBS);

            newLabReport.generateNewLabReport(isolate);

        } catch (SystemException ex) {
            // Checked SystemExceptions from the analysis are logged and rethrown as
            // UpdateDSException, so callers see only the two declared exception types.
            logger.fatal("reanalyzeIsolate", "Error reanalyzing Isolate", ex);
            throw new UpdateDSException(ex);

        } catch (RuntimeException ruex) {
            // Unchecked failures are also logged and wrapped, here as RenDSInternalException,
            // rather than escaping as bare runtime exceptions.
            logger.fatal("reanalyzeIsolate", "Error reanalyzing Isolate", ruex);
            throw new RenDSInternalException(ruex);
        }

    }

    /**
     * Example: with REVIEW_CRITICAL_ISOLATES and e-signature on, the result is
     * REVIEWED_WITH_ELECTRONIC_SIGNATURE. With any other review setting and e-signature off, the
     * result is APPROVED.
     */
    private IsolateEventEnum getApprovalIsolateAuditEvent(Isolate isolateBO) {

        IsolateEventEnum event = null;
        ReviewIsolateEnum isolateReviewState = generalConfigBS.getReviewIsolateEnum(isolateBO);
        boolean isEsigEnabled = generalConfigBS.getElectronicSignatureEnabled();

        if (isolateReviewState.equals(ReviewIsolateEnum.REVIEW_ALL_ISOLATES) || isolateReviewState.equals(ReviewIsolateEnum.REVIEW_CRITICAL_ISOLATES)) {
            if (isEsigEnabled) {
                event = IsolateEventEnum.REVIEWED_WITH_ELECTRONIC_SIGNATURE;
            } else {
                event = IsolateEventEnum.REVIEWED;
            }
        } else {
            if (isEsigEnabled) {
                event = IsolateEventEnum.APPROVED_WITH_ELECTRONIC_SIGNATURE;
            } else {
                event = IsolateEventEnum.APPROVED;
            }
        }

        return event;
    }

    /**
     * Set the generalConfigBS property
     * 
     * @param generalConfigBS the generalConfigBS to set
     */
    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    /**
     * Set the isolateBS property
     * 
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    /**
     * Set the sessionAuditBS property
     *
     * @param sessionAuditBS the sessionAuditBS to set
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        // The setter's property name is sessionAuditBS even though the field is renSessionAuditBS,
        // so setter-based wiring must use the sessionAuditBS name.
        this.renSessionAuditBS = sessionAuditBS;
    }

}
