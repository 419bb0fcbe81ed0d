/*
 * Declares reading, setting (which may fail validation) and clearing a web user's configuration as
 * a business service.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.value.config.WebUserConfigInfo;

import fr.melvetor.pepito.fwk.bs.BS;

public interface WebUserConfigDS extends BS {
	
	WebUserConfigInfo getWebUserConfigInfo();
	
	void setWebUserConfigInfo(WebUserConfigInfo webUserConfigInfo) throws ValidationException;
	
	void clearWebUserConfigInfo();

}
