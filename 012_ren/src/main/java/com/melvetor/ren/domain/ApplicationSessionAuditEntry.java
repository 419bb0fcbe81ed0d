/*
 * Session audit entry for the application context: it records an application event with old and
 * new values and the user's full name, and always reports APPLICATION as its context type. Its
 * event description code is the event's own code, or null when no event is set.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;

public class ApplicationSessionAuditEntry extends SessionAuditEntry {

	private static final long serialVersionUID = 1L;

	private boolean active;
	private ApplicationEventEnum applicationEventType;
	private String newValue;
	private String oldValue;
	private String userFullName;
	/** Whether the entry was archived to media (the end of day deletes archived entries). */
	private boolean isArchived;

	public void setActive(boolean active) {
		this.active = active;
	}

	public ApplicationEventEnum getApplicationEventType() {
		return applicationEventType;
	}

	public void setApplicationEventType(ApplicationEventEnum applicationEventType) {
		this.applicationEventType = applicationEventType;
	}

	/** @return the code of the event, which names its description */
	public String getEventDescriptionCode() {
		// An entry with no event type returns null here instead of throwing.
		return applicationEventType == null ? null : applicationEventType.getCode();
	}

	@Override
	public RenSessionAuditContextTypeEnum getContextType() {
		// The same for every instance, whatever fields are set, so the context type cannot be
		// changed through this class.
		return RenSessionAuditContextTypeEnum.APPLICATION;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

}
