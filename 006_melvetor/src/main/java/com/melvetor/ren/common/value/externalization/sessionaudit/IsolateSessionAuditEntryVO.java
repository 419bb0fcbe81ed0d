/*
 * Extends the common RenSessionAuditEntryVO by passing it strings derived from an
 * IsolateEventEnum, while keeping the enum itself, the id and the isolate and card fields. It is
 * built either from full values or from an OffloadedAuditEntryVO, whose stored event type and
 * description strings are turned back into enums first. Sorting uses one shared comparator, which
 * puts nulls first at each step.
 */
package com.melvetor.ren.common.value.externalization.sessionaudit;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;

/**
 * One audit-trail entry about an isolate, as shown to the user: the common entry plus the
 * isolate's accession number and the card it concerns. The event type and description both come
 * from the isolate event. Entries are ordered by time, then by id (the order they were written).
 */
public class IsolateSessionAuditEntryVO extends RenSessionAuditEntryVO implements Comparable<IsolateSessionAuditEntryVO> {

    private static final long serialVersionUID = 1L;

    /**
     * Two entries at the same time with ids 7 and 9 sort 7 then 9. An entry with no timestamp
     * sorts before all timed ones, and two entries with neither a timestamp nor an id compare as
     * 0.
     */
    private static final Comparator<IsolateSessionAuditEntryVO> ORDER = Comparator
            .comparing(IsolateSessionAuditEntryVO::getTimestamp, Comparator.nullsFirst(Comparator.<Date>naturalOrder()))
            .thenComparing(IsolateSessionAuditEntryVO::getId, Comparator.nullsFirst(Comparator.<Long>naturalOrder()));

    private final Long id;
    private final IsolateEventEnum isolateEvent;
    private final String accessionNumber;
    private final String cardBarCode;
    private final String cardName;

    public IsolateSessionAuditEntryVO(LocalizedDate timestamp, Long id, String username, String userFullName,
            Serializable contextType, IsolateEventEnum isolateEvent, String oldValue, String newValue, String comment,
            String accessionNumber, String cardBarCode, String cardName, AuditTrailSource source) {
        // The event type string is null when the event or its type is null, and the description is
        // the event's toString, or null when there is no event. A null isolateEvent gives null for
        // both.
        super(timestamp, username, userFullName, contextType,
                isolateEvent == null || isolateEvent.getEventType() == null ? null : isolateEvent.getEventType().toString(),
                isolateEvent == null ? null : isolateEvent.toString(), oldValue, newValue, comment, source);
        this.id = id;
        this.isolateEvent = isolateEvent;
        this.accessionNumber = accessionNumber;
        this.cardBarCode = cardBarCode;
        this.cardName = cardName;
    }

    /** An entry read back from a session archive (the archive keeps no accession number or card). */
    public IsolateSessionAuditEntryVO(OffloadedAuditEntryVO dbvo) {
        // A null event date stays a null timestamp, which sorts first. The stored event type
        // string becomes the context type and the stored description becomes the isolate event,
        // from which the constructor above derives the event type and description strings again.
        this(dbvo.getEventDate() == null ? null : new LocalizedDate(dbvo.getEventDate()), dbvo.getId(), dbvo.getUserId(),
                dbvo.getUserFullName(), RenSessionAuditContextTypeEnum.toEnum(dbvo.getEventType()),
                IsolateEventEnum.toEnum(dbvo.getEventDescription()), dbvo.getOldVal(), dbvo.getNewVal(),
                dbvo.getComment(), null, null, null, AuditTrailSource.ARCHIVE_CD);
    }

    public Long getId() {
        return id;
    }

    public IsolateEventEnum getIsolateEvent() {
        return isolateEvent;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getCardBarCode() {
        return cardBarCode;
    }

    public String getCardName() {
        return cardName;
    }

    @Override
    public int compareTo(IsolateSessionAuditEntryVO other) {
        // Returns 0 for entries with equal timestamp and id, even when their other fields differ.
        return ORDER.compare(this, other);
    }
}
