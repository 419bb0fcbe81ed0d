/*
 * Turns an isolate's session audit trail into ElectronicSignature XML elements for a report.
 * buildElements reads the electronic-signature switch from the configuration and passes it to
 * createReportTraceElems. That method fetches the audit entries, keeps only change, review and
 * approve events, and maps each kept entry to one element. getActionType runs the same three
 * checks in the same order as isValidEntry, so every kept entry gets a label.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.ds.DSLookupUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SignatureElemBuilder extends AbstractResultElemBuilder {

    public Element[] buildElements(final BOHandle isolateHandle, final ConfigInfo configInfo)
            throws SystemException {
        // The signature flag only decides whether user full names are filled in; which entries are
        // kept does not depend on it.
        return createReportTraceElems(isolateHandle, configInfo.isElectronicSignatureEnabled());
    }

    public Element[] createReportTraceElems(final BOHandle isolateHandle, final boolean isSignatureEnabled) throws SystemException {

        final IsolateSessionAuditEntryVO[] singleIsolateEntries = DSLookupUtil.getSessionAuditRetrievalDS().getSingleIsolateEntries(isolateHandle);

        // A null array from the audit lookup means no trace and yields an empty array; an empty
        // array from the lookup gives the same result through the loop.
        if (singleIsolateEntries == null) {
            // no trace
            return new Element[0];
        }

        final List elemList = new ArrayList();

        for (int i = 0; i < singleIsolateEntries.length; i++) {

            final RenSessionAuditEntryVO entry = singleIsolateEntries[i];

            if (isValidEntry(entry)) {

                final String userId = entry.getUsername();
                final String userName = getUserFullName(entry, isSignatureEnabled);
                final String action = getActionType(entry);
                final String signTime = getDateString(entry.getTimestamp());
                final String comment = entry.getComment();

                // Elements keep the order of the audit entries, and an entry that is not a change,
                // review or approve is skipped without a placeholder.
                elemList.add(createSignatureElement(userId, userName, action, signTime, comment));
            }
        }

        return (Element[]) elemList.toArray(new Element[0]);
    }

    /**
     * The full name is filled only when signatures are enabled and the entry is a review or
     * approval; change entries, and every entry when signatures are disabled, get an empty string,
     * while userID always carries the username.
     */
    private String getUserFullName(final RenSessionAuditEntryVO entry, final boolean isSignatureEnabled) {
        String userFullName = "";

        if (isSignatureEnabled && (isReviewEntry(entry) || isApproveEntry(entry))) {
            userFullName = entry.getUserFullName();
        }
        return userFullName;
    }

    /**
     * A change counts only when its description matches one of the eight update events and its
     * comment has non-blank text; for example an ISOLATE_BENCH_UPDATED entry with comment "  "
     * trims to length 0 and is left out of the report.
     */
    protected boolean isChangeEntry(final RenSessionAuditEntryVO entry) {

        final String description = entry.getEventDescription();
        final boolean isChange = IsolateEventEnum.ISOLATE_ORGANISM_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_LAB_ID_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_NUMBER_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_ORGANISM_QUANTITY_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_OFFLINE_TESTS_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_BENCH_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED.toString().equals(description)
                || IsolateEventEnum.ISOLATE_MCFARLAND_UPDATED.toString().equals(description);

        // an Electronic Signature for "change" is required only if the user entered a comment
        final String comment = entry.getComment();
        final boolean hasComment = (comment != null) && (comment.trim().length() > 0);

        return isChange && hasComment;
    }

    /**
     * Both the plain and the electronic-signature variants of the review event count; the enum's
     * string form is the receiver of equals, so a null description matches nothing.
     */
    private boolean isReviewEntry(final RenSessionAuditEntryVO entry) {
        final String description = entry.getEventDescription();
        return IsolateEventEnum.REVIEWED.toString().equals(description)
                || IsolateEventEnum.REVIEWED_WITH_ELECTRONIC_SIGNATURE.toString().equals(description);
    }

    private boolean isApproveEntry(final RenSessionAuditEntryVO entry) {
        final String description = entry.getEventDescription();
        return IsolateEventEnum.APPROVED.toString().equals(description)
                || IsolateEventEnum.APPROVED_WITH_ELECTRONIC_SIGNATURE.toString().equals(description);
    }

    private boolean isValidEntry(final RenSessionAuditEntryVO entry) {
        return isChangeEntry(entry) || isReviewEntry(entry) || isApproveEntry(entry);
    }

    /**
     * The change check comes first, so an entry is labelled "change" before the review and approve
     * checks are tried; the exception is reached only by an entry matching none of the three
     * checks.
     */
    private String getActionType(final RenSessionAuditEntryVO entry) {

        if (isChangeEntry(entry)) {
            return "change";
        }
        else if (isReviewEntry(entry)) {
            return "review";
        }
        else if (isApproveEntry(entry)) {
            return "approve";
        }
        throw new IllegalStateException(
                "Only isolate change, review, or approve action can appear on electronic signature section");
    }

    private Element createSignatureElement(final String userId, final String userName, final String action,
            final String signTime, final String comment) {
        // DocumentHelper.createElement returns a standalone element with no parent, which the
        // caller collects into the returned array.
        final Element elem = DocumentHelper.createElement("ElectronicSignature");

        elem.addAttribute("userID", userId);
        elem.addAttribute("userName", userName);
        elem.addAttribute("action", action);
        elem.addAttribute("signTime", signTime);
        elem.addAttribute("comment", comment);

        return elem;
    }

}
