/*
 * Username strategy that takes the current user from RequestSourceIdentifier and substitutes the
 * system user when no user is known or the user is the instrument user; the name and the id are
 * always the same string.
 */
package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.ren.common.enums.externalization.sessionaudit.SystemUserEnum;

/**
 * A Username Strategy in which the name is retrieved from the RequestSourceIdentifier.
 * <p>
 */

public class RequestSourceIdentifierUsernameStrategy implements UsernameStrategy {

	public String getUsername() {
		return internalGetUser();
	}

	public String getUserId() {
		return internalGetUser();
	}

	public String getSystemUser() {
		return SystemUserEnum.SYSTEM_USER.toString();
	}

	public String getSystemUserId() {
		return getSystemUser();
	}

	private String internalGetUser() {
		String retval = null;
		retval = RequestSourceIdentifier.instance().getUsername();
		if (retval == null || "INSTRUMENT_USER".equals(retval)) {
			retval = getSystemUser();
		}
		return retval;
	}
}
