/*
 * Audit entry about one isolate, found by its accession number. It records an event, the values
 * before and after it, and who did it and when. The full constructor fills the inherited comment,
 * user and time through the base setters. validate checks the four values an entry cannot lack,
 * and the context type is always ISOLATE.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;
import java.util.Date;

public class IsolateSessionAuditEntry extends SessionAuditEntry {

	private static final long serialVersionUID = 1L;

	private String accessionNumber;
	private boolean active;
	private boolean attachedToContext;
	private String cardBarCode;
	private String cardName;
	private IsolateEventEnum isolateEventType;
	private String newValue;
	private String oldValue;
	private String userFullName;

	public IsolateSessionAuditEntry() {
	}

	/**
	 * Takes newValue before oldValue, so swapping them at a call site records the change
	 * backwards. The card fields and the active and attached flags keep their defaults.
	 */
	public IsolateSessionAuditEntry(String accessionNumber, IsolateEventEnum isolateEventType, String comment, String newValue, String oldValue, String userFullName, String username, Date timestamp) {
		this.accessionNumber = accessionNumber;
		this.isolateEventType = isolateEventType;
		setComment(comment);
		this.newValue = newValue;
		this.oldValue = oldValue;
		this.userFullName = userFullName;
		setUsername(username);
		setTimestamp(timestamp);
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAttachedToContext() {
		return attachedToContext;
	}

	public String getCardBarCode() {
		return cardBarCode;
	}

	public void setCardBarCode(String cardBarCode) {
		this.cardBarCode = cardBarCode;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/** @return the code of the event, which names its description */
	public String getEventDescriptionCode() {
		// Null when no event type is set, so callers get no code instead of an exception.
		return isolateEventType == null ? null : isolateEventType.getCode();
	}

	@Override
	public RenSessionAuditContextTypeEnum getContextType() {
		return RenSessionAuditContextTypeEnum.ISOLATE;
	}

	public IsolateEventEnum getIsolateEventType() {
		return isolateEventType;
	}

	public void setIsolateEventType(IsolateEventEnum isolateEventType) {
		this.isolateEventType = isolateEventType;
	}

	public String getNewValue() {
		return newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getUserFullName() {
		return userFullName;
	}

	/**
	 * Checks that the entry can be stored: it needs the isolate's accession number, the event,
	 * the user and the time.
	 * 
	 * @throws BOInvalidParameterException naming the first missing value
	 */
	public void validate() throws BOInvalidParameterException {
		// The checks run in this order and stop at the first failure. A blank accession number
		// such as "  " trims to length 0 and fails just as null does.
		if (accessionNumber == null || accessionNumber.trim().length() == 0) {
			throw new BOInvalidParameterException("Isolate audit entry has no accession number");
		}
		if (isolateEventType == null) {
			throw new BOInvalidParameterException("Isolate audit entry has no event type");
		}
		// Only null is refused here, so an empty user name passes.
		if (getUsername() == null) {
			throw new BOInvalidParameterException("Isolate audit entry has no user");
		}
		if (getTimestamp() == null) {
			throw new BOInvalidParameterException("Isolate audit entry has no timestamp");
		}
	}
}
