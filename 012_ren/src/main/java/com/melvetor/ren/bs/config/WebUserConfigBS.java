package com.melvetor.ren.bs.config;

import com.melvetor.ren.domain.configuration.WebUserConfiguration;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Business interface that allows a user to read/write/clear information
 *  related to web column-arrangement, etc. configuration.
 */
public interface WebUserConfigBS extends BS
{
    /**
     * Returns the current user's configuration, or a default one when none is stored.
     */
    public WebUserConfiguration getWebUserConfiguration();
    
    public void setWebUserConfiguration(WebUserConfiguration webUserConfiguration);
    
    /**
     * Removes the stored configuration of the current user only.
     */
    public void clearWebUserConfigInfo();

}
