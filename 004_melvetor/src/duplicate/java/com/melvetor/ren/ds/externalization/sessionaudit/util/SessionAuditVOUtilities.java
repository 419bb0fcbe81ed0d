package com.melvetor.ren.ds.externalization.sessionaudit.util;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * SessionAuditVOUtilities.java defines utility methods for converting AuditTrail data-level objects into the new VO objects.
 */
public class SessionAuditVOUtilities {

    /**
     * Converts an older (DOM-level) SessionAuditEntry to an IsolateSessionAuditEntryVO.
     *
     * @param originalEntry - an older (DOM-level) SessionAuditEntry.
     * @param source - the source of the IsolateSessionAuditEntryVO.
     * @return new IsolateSessionAuditEntryVO reflecting data from the original SessionAuditEntry.
     */
    public static IsolateSessionAuditEntryVO convertToIsolateVO(IsolateSessionAuditEntry originalEntry, AuditTrailSource source) {

        IsolateSessionAuditEntryVO retval;

        // The timestamp is wrapped with LocalizedDate and the event code is mapped through
        // IsolateEventEnum. Unlike the application VO, this one also carries the entry id,
        // accession number, card bar code and card name.
        retval = new IsolateSessionAuditEntryVO(
                LocalizedDate.getInstance(originalEntry.getTimestamp()),
                originalEntry.getId(),
                originalEntry.getUsername(),
                originalEntry.getUserFullName(),
                originalEntry.getContextType(),
                IsolateEventEnum.toEnum(originalEntry.getEventDescriptionCode()),
                originalEntry.getOldValue(),
                originalEntry.getNewValue(),
                originalEntry.getComment(),
                originalEntry.getAccessionNumber(),
                originalEntry.getCardBarCode(),
                originalEntry.getCardName(),
                source);
        return retval;
    }

    /**
     * Converts old (DOM-level) SessionAuditEntry list to many new IsolateSessionAuditEntryVOs.
     *
     * @param entries a list of older (DOM-level) SessionAuditEntries.
     * @param source the source of the IsolateSessionAuditEntryVOs.
     * @return IsolateSessionAuditEntryVO[] the array of new IsolateSessionAuditEntryVOs reflecting data from the original list of SessionAuditEntries.
     */
    public static IsolateSessionAuditEntryVO[] convertToIsolateVOs(List<SessionAuditEntry> entries, AuditTrailSource source) {

        List<IsolateSessionAuditEntryVO> retval;

        retval = new ArrayList<IsolateSessionAuditEntryVO>();
        for (SessionAuditEntry isolateSessionAuditEntry : entries) {
            // The cast assumes every element is an IsolateSessionAuditEntry. Any other
            // SessionAuditEntry subtype throws ClassCastException, and the whole conversion fails
            // with no partial result.
            retval.add(convertToIsolateVO((IsolateSessionAuditEntry) isolateSessionAuditEntry, source));
        }
        // The array keeps the list's iteration order. An empty list gives an empty array, while a
        // null list throws NullPointerException at the loop.
        return retval.toArray(new IsolateSessionAuditEntryVO[0]);
    }

    /**
     * Converts an older (DOM-level) ApplicationSessionAuditEntry to a new ApplicationSessionAuditEntryVO.
     *
     * @param originalEntry - an older (DOM-level) ApplicationSessionAuditEntry.
     * @param source - the source of the ApplicationSessionAuditEntryVO.
     * @return new ApplicationSessionAuditEntryVO reflecting data from the original ApplicationSessionAuditEntry.
     */
    private static ApplicationSessionAuditEntryVO convertToApplicationVO(ApplicationSessionAuditEntry originalEntry, AuditTrailSource source) {

        ApplicationSessionAuditEntryVO retval;

        // No entry id is passed here, unlike the isolate conversion. The event code is mapped
        // through ApplicationEventEnum rather than IsolateEventEnum.
        retval = new ApplicationSessionAuditEntryVO(LocalizedDate.getInstance(originalEntry.getTimestamp()),
                originalEntry.getUsername(),
                originalEntry.getUserFullName(),
                originalEntry.getContextType(),
                ApplicationEventEnum.toEnum(originalEntry.getEventDescriptionCode()),
                originalEntry.getOldValue(),
                originalEntry.getNewValue(),
                originalEntry.getComment(),
                source);
        return retval;
    }

    /**
     * Converts a list of older (DOM-level) ApplicationSessionAuditEntries to many new ApplicationSessionAuditEntryVOs.
     *
     * @param appEntries - a list of older (DOM-level) ApplicationSessionAuditEntries.
     * @param source - the source of the ApplicationSessionAuditEntryVOs.
     * @return ApplicationSessionAuditEntryVO[] the array of new ApplicationSessionAuditEntryVOs reflecting data from the original list of ApplicationSessionAuditEntries.
     */
    public static ApplicationSessionAuditEntryVO[] convertToApplicationVOs(List<ApplicationSessionAuditEntry> appEntries, AuditTrailSource source) {

        List<ApplicationSessionAuditEntryVO> conversions;

        conversions = new ArrayList<ApplicationSessionAuditEntryVO>();

        // Each entry is converted with the same source. An empty list gives an empty array.
        for (ApplicationSessionAuditEntry entry : appEntries) {
            conversions.add(convertToApplicationVO(entry, source));
        }
        return conversions.toArray(new ApplicationSessionAuditEntryVO[0]);
    }

}
