/*
 * Adapts RenAesInfectionSiteUtilities to InfectionSiteMapper: name lookups by key are passed
 * straight through, and the "other" site's name and key come from the enum value returned by
 * getOtherSite. The setter must supply the utilities object before any lookup runs.
 */
package com.melvetor.ren.bs.bci.translation;

import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;

public class InfectionSiteMapperImpl implements InfectionSiteMapper {

	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

	@Override
	public String getNameForKey(String infectionSiteKey) {		
		String result = renAesInfectionSiteUtilities.getNameForKey(infectionSiteKey);
		return result;
	}
	
	@Override
	public String getInfectionSiteNameForOther() {
		// The other site is fetched anew on each call; nothing is cached here.
		InfectionSiteEnum otherSite = renAesInfectionSiteUtilities.getOtherSite();
		return otherSite.getName();
	}
	
	@Override
	public String getInfectionSiteKeyForOther() {
		InfectionSiteEnum otherSite = renAesInfectionSiteUtilities.getOtherSite();
		return otherSite.getKey();
	}	

	//
	// Getters & Setters
	//
	
	public void setRenAesInfectionSiteUtilities(
			RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}
}
