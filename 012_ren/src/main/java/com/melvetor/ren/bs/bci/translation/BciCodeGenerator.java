package com.melvetor.ren.bs.bci.translation;

/**
 * Derives bmx, aix and host codes from a drug mnemo and an infection site. It also exposes the
 * name and key of the "other" site, which callers can use as a fallback.
 */
public interface BciCodeGenerator {
	
	/**
	 * Name and key of the "other" infection site. The implementation returns this name when no
	 * site code is given.
	 */
	public String getInfectionSiteNameForOther();
	public String getInfectionSiteKeyForOther();
	
	/**
	 * Generates the bmx, aix and host codes for a specified drugMnemo and infection site.
	 * 
	 * @param drugMnemo the unique drug mnemo.
	 * @param infectionSiteKey the unique infection site key.
	 * @return the populated <code>BciCodeInfo</code> object.
	 */
	public BciCodeInfo generateCodes(String drugMnemo, String infectionSiteKey);
	
	/**
	 * Generates the bmx, aix and host codes for a specified drugMnemo and infection site
	 * and returns them together with the drug and infection site details.
	 * 
	 * @param drugMnemo the unique drug mnemo.
	 * @param drugName the drug name.
	 * @param infectionSiteName the name of the infection site
	 * @param infectionSiteKey the unique infection site key
	 * @return the populated <code>BciCodeInfo</code> object.
	 */	
	public BciCodeInfo generateCodes(String drugMnemo, String drugName, String infectionSiteName, String infectionSiteKey);

	
	/**
	 * Generate the infection site name for a given infectionSiteCode.
	 * 
	 * @param infectionSiteCode the infection site code.
	 * @return the appropriate infection site name.
	 */
	public String generateInfectionSiteName(String infectionSiteCode);
	
	/**
	 * Generate the drug name.
	 * 
	 * @param drugName the name of the drug.
	 * @param infectionSiteName Name of the infection site.
	 * @return the qualified drug name, which is the drugName with suffix "(infectionSiteName)".
	 */
	public String generateDrugName(String drugName, String infectionSiteName);
}
