/*
 * Record of a security violation: the reason, the time and the user it concerns. The constructor
 * sets them once, as there are no setters.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.common.enums.session.ViolationReasonEnum;
import java.io.Serializable;
import java.util.Date;

public class SecurityViolation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;
	private long id;
	private ViolationReasonEnum reason;
	private String userName;

	public SecurityViolation() {
	}

	public SecurityViolation(ViolationReasonEnum reason, Date date, String username) {
		this.reason = reason;
		this.date = date;
		// The parameter username is stored in the field userName, which getUserName returns.
		this.userName = username;
	}

	public Date getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public ViolationReasonEnum getReason() {
		return reason;
	}

	public String getUserName() {
		return userName;
	}
}
