/*
 * Base class for mapping strategies that holds two collaborators, a username strategy and a
 * general configuration service, both injected through setters before use. getCurrentUser reads
 * the user id from the username strategy.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.UsernameStrategy;

public abstract class AbstractMappingStrategy {

	private static final CommonLogger logger = new CommonLogger(AbstractMappingStrategy.class);
	
	protected UsernameStrategy usernameStrategy;
	protected GeneralConfigBS configBS;

	public void setConfigBS(GeneralConfigBS configBS) {
		this.configBS = configBS;
	}

	protected String getCurrentUser() {
		// Fails fast with IllegalStateException instead of returning null when no username
		// strategy was injected.
		if (usernameStrategy == null) {
			logger.fatal("getCurrentUser", "usernameStrategy must be configured first.");
			throw new IllegalStateException("usernameStrategy is not configured.");
		}
		return usernameStrategy.getUserId();
	}
	
	public void setUsernameStrategy(UsernameStrategy usernameStrategy) {
		this.usernameStrategy = usernameStrategy;
	}
}
