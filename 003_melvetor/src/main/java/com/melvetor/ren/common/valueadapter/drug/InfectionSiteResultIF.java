package com.melvetor.ren.common.valueadapter.drug;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.io.Serializable;

public interface InfectionSiteResultIF extends Serializable {
	
	
	/**
	 * Get infection site name
	 * @return the infection site name
	 */
	public String getInfectionSite();
	
	/**
	 * Get infection site key
	 * @return the infectionSiteKey
	 */
	public int getInfectionSiteKey();
	
	@JsonGetter
	public boolean hasMultiInfectionSites();

}
