package com.melvetor.ren.bs.externalization.sessionaudit.impl;

/**
 * Defines various strategies for username retrieval.
 */

public interface UsernameStrategy {
	/**
	 * Get the currently logged-in user's actual or canned username.
	 *
	 * @return a username as a string
	 */
	public String getUsername();

	/**
	 * Get the currently logged-in user's actual or canned id.
	 *
	 * @return user id as a string
	 */
	public String getUserId();

	/**
	 * Get the generic name for the system user
	 *
	 * @return user name as a string
	 */
	public String getSystemUser();

	/**
	 * Get the generic id/mnemonic for the system user
	 *
	 * @return user id mnemonic as a string
	 */
	public String getSystemUserId();
}
