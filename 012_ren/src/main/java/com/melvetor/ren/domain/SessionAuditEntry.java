/*
 * Base of audit trail entries, holding the comment, time and user that every entry has. Each
 * subclass says through getContextType what the entry is about.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import java.io.Serializable;
import java.util.Date;

/**
 * An entry of the session audit trail: who did what, when, with a comment.
 */
public abstract class SessionAuditEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	/**
	 * A Long instead of a primitive, so the id can stay null until it is set.
	 */
	private Long id;
	private Date timestamp;
	private String username;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** @return what the entry is about: an isolate or the application */
	public abstract RenSessionAuditContextTypeEnum getContextType();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
