package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import java.util.Date;

public class IsolateSessionAuditEntry extends SessionAuditEntry {

	private static final long serialVersionUID = 1L;

	private String accessionNumber;
	private boolean active;
	private boolean attachedToContext;
	private String cardBarCode;
	private String cardName;
	private String comment;
	private String eventDescriptionCode;
	private IsolateEventEnum isolateEventType;
	private String newValue;
	private String oldValue;
	private Date timestamp;
	private String userFullName;
	private String username;

	public IsolateSessionAuditEntry() {
	}

	public IsolateSessionAuditEntry(String accessionNumber, IsolateEventEnum isolateEventType, String comment, String newValue, String oldValue, String userFullName, String username, Date timestamp) {
		this.accessionNumber = accessionNumber;
		this.isolateEventType = isolateEventType;
		this.comment = comment;
		this.newValue = newValue;
		this.oldValue = oldValue;
		this.userFullName = userFullName;
		this.username = username;
		this.timestamp = timestamp;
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

	public String getEventDescriptionCode() {
		return eventDescriptionCode;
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

	public void setUsername(String username) {
		this.username = username;
	}
}
