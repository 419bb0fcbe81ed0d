package com.melvetor.ren.domain;

import java.io.Serializable;
import java.util.Date;

public abstract class SessionAuditEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	private Object contextType;
	private Long id;
	private Date timestamp;
	private String username;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Object getContextType() {
		return contextType;
	}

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
}
