/*
 * Per-user WebUserConfiguration access: look one up, create or update it, or remove it by
 * username.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.WebUserConfiguration;

public interface WebUserConfigurationDA extends GenericDA <WebUserConfiguration, Long> {

	public WebUserConfiguration getWebUserConfiguration(String username);
	
	public void setWebUserConfiguration(WebUserConfiguration webUserConfiguration, String username);

	public void clearWebUserConfigInfo(String username);
}
