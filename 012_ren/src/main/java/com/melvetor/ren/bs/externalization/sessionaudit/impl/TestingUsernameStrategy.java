/*
 * Username strategy that reads the JVM's user.name system property for both name and id, so
 * entries carry the account running the process, while the system user's name and id both come
 * from SystemUserEnum.
 */
package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.ren.common.enums.externalization.sessionaudit.SystemUserEnum;

/**
 * A Username Strategy in which both the name and the id are taken from the "user.name" system property.
 * <p>
 */

public class TestingUsernameStrategy implements UsernameStrategy {

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy#getUsername()
	 */
	public String getUsername() {
		// System.getProperty returns null if the property is not set.
		String retval = System.getProperty("user.name");
		return retval;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy#getUserId()
	 */
	public String getUserId() {
		return getUsername();
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy#getSystemUser()
	 */
	public String getSystemUser() {
		return SystemUserEnum.SYSTEM_USER.toString();
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy#getSystemUserId()
	 */
	public String getSystemUserId() {
		return getSystemUser();
	}

}
