/*
 * Declares a single accessor through which an implementing object exposes its infection site.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

public interface InfectionSiteDecorator {
	static final String __SCCVersion = "com.melvetor.ren.aes.impl.InfectionSiteDecorator $Revision:$";

	AtbgInfectionSiteVO getInfectionSite();
	
}
