package com.melvetor.ren.bs.bci.translation;

/**
 * Maps an infection site key to the corresponding site name
 * 
 *
 */
public interface InfectionSiteMapper {
	
	/**
	 * Implementations also provide the name and key of the "other" site used as a fallback.
	 */
	public String getNameForKey(String infectionSiteKey);
	public String getInfectionSiteNameForOther();
	public String getInfectionSiteKeyForOther();
	
}
