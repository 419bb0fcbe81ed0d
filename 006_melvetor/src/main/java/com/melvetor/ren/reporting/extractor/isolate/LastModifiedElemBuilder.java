package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.DSUsernameUtil;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This builder inspects the list of session audit entries for the given isolate and in the case
 * that the isolate creation event exists, if the most recent audit entry after the isolate
 * creation event is associated with a user who is not the vitek system user, then this builder
 * builds the appropriate last modified information (user id and time of last change).
 *
 */
public class LastModifiedElemBuilder extends AbstractResultElemBuilder {

    private static final CommonLogger logger = new CommonLogger(LastModifiedElemBuilder.class);

    public LastModifiedElemBuilder() {
        super();
    }

    /**
     * Builds the list of properties for the isolate on which the last modification was performed
     * (if any) by reading the session audit trail for the isolate.
     */
    public Element[] buildElements(BOHandle isolateHandle) throws SystemException {
        // The system user id comes from the session audit BS, and it is the user that
        // isUsernameOkForEventToUse excludes.
        IsolateSessionAuditEntryVO[] singleIsolateEntries =
            DSLookupUtil.getSessionAuditRetrievalDS().getSingleIsolateEntries(isolateHandle);
        String systemUser = BSLookupUtil.getSessionAuditBS().getSystemUserId();
        Element[] retval = buildElements(singleIsolateEntries, systemUser, isolateHandle);
        return retval;
    }

    /**
     * Split from the lookup so the selection can run on any given entries. It yields an empty
     * array when no usable entry exists, otherwise exactly one LastModified element.
     */
    Element[] buildElements(RenSessionAuditEntryVO[] entries,
                            String systemUser,
                            BOHandle isolateHandle) {

        Element[] retval;

        RenSessionAuditEntryVO entry = findLastUserModifiedEntry(entries, systemUser);

        if (entry == null) {
            retval = new Element[0];
            logger.debug("buildElements", "no audit entry found for last updated info for isolate " + isolateHandle);

        } else {
            final String username = entry.getUsername();
            final String comment = entry.getComment();
            final String dateString = getDateString(entry.getTimestamp());
            Element lastModifiedElem = buildLastModifiedElement(username, comment, dateString);
            logger.debug("buildElements", "last modified by: " + username + " on " + dateString);
            retval = new Element[] { lastModifiedElem };
        }

        return retval;
    }

    /**
     * Searches the entries after the isolate creation event, from the end of the array back
     * towards that event, for the first one usable as the last user modification.
     *
     * @param entries the audit entries of the isolate
     *
     * @return the user modification, or null if no such entry could be found
     */
    RenSessionAuditEntryVO findLastUserModifiedEntry(RenSessionAuditEntryVO[] entries, String systemUser) {

        final RenSessionAuditEntryVO ret;

        // Without a creation event, or with null entries, nothing qualifies and null is returned.
        // The loop walks from the last index down to, but not including, the creation event, so
        // the array is read as oldest first and the latest qualifying entry wins. For example,
        // with 5 entries and creation at index 1 it checks 4, 3, 2, while creation at index 4
        // checks nothing.
        int idxIsolateCreatedEvent = findIsolateCreatedEvent(entries);
        if (idxIsolateCreatedEvent >= 0) {
            RenSessionAuditEntryVO foundEntry = null;
            for (int i = entries.length - 1; i > idxIsolateCreatedEvent; i--) {
                RenSessionAuditEntryVO nextEntry = entries[i];
                if (isEventToUse(nextEntry, systemUser)) {
                    foundEntry = nextEntry;
                    break;
                }
            }
            ret = foundEntry;

        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Finds the first isolate created event in the entries.
     *
     * @return the index of the isolate created event in the array of entries, or -1 if none
     */
    int findIsolateCreatedEvent(RenSessionAuditEntryVO[] entries) {
        int ret = -1;
        if (entries != null) {
            // Entries are matched by localized text, not by code, so they must carry descriptions
            // in the same locale as this lookup. The first match is kept, so with several creation
            // events the earliest one bounds the search.
            final String isolateCreatedLocalizedText = IsolateEventEnum.ISOLATE_CREATED.getLocalizedText();
            for (int i = 0; i < entries.length; i++) {
                if (isolateCreatedLocalizedText.equals(entries[i].getEventDescription())) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Determines if the specified entry can be used for the last modified data (user id and
     * time of last change).
     *
     * @param anEntry the audit entry to check
     * @param systemUser the value of the system user
     * @return true if it can be used, false otherwise
     */
    boolean isEventToUse(RenSessionAuditEntryVO anEntry, String systemUser) {
        // check if username is truly a user
        return isUsernameOkForEventToUse(anEntry.getUsername(), systemUser) &&
            anEntry.getEventType().equals(IsolateEventTypeEnum.MODIFIED.getLocalizedText());
    }

    /**
     * Checks whether the specified user id can be used for the last modified user.
     *
     * @param username the user id to use
     * @param systemUser the value of the system user
     * @return true if it can be used, false otherwise
     */
    boolean isUsernameOkForEventToUse(String username, String systemUser) {
        // systemUser must not be null. A null username is never equal to it and is passed on to
        // DSUsernameUtil. Usernames flagged by that check are excluded as well as the system user.
        return !systemUser.equals(username) && !DSUsernameUtil.isUsernameVitekDensiChekOrViaIt(username);
    }

    /**
     * Builds the element with the last modified information.
     */
    public Element buildLastModifiedElement(String username, String comment, String dateString) {
        Element lastModifiedElem = DocumentHelper.createElement("LastModified");
        lastModifiedElem.addAttribute("userID", username);
        lastModifiedElem.addAttribute("comment", comment);
        lastModifiedElem.addAttribute("timeChanged", dateString);
        return lastModifiedElem;
    }

}
