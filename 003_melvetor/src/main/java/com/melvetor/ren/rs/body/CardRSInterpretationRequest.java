package com.melvetor.ren.rs.body;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

/**
 *	JSON RS request to update the interpretation of a drug result.
 */
public class CardRSInterpretationRequest extends AbstractCardRSRequest {
	
	/**
	 * Display name of the infection site; it travels with the key below.
	 */
	private String infectionSiteName;
	private String infectionSiteKey;
	/**
	 * The new interpretation value requested for the drug result.
	 */
	private RenAesTherapeuticInterpretation interpretation;
	/**
	 * Because the accessors are named isDeduced/setDeduced, the bean property is "deduced", not
	 * "isDeduced".
	 */
	private boolean isDeduced;
	
	/**
	 * @return the infectionSiteName
	 */
	public String getInfectionSiteName() {
		return infectionSiteName;
	}
	
	/**
	 * @param infectionSiteName the infectionSiteName to set
	 */
	public void setInfectionSiteName(String infectionSiteName) {
		this.infectionSiteName = infectionSiteName;
	}
	
	/**
	 * @return the infectionSiteKey
	 */
	public String getInfectionSiteKey() {
		return infectionSiteKey;
	}
	
	/**
	 * @param infectionSiteKey the infectionSiteKey to set
	 */
	public void setInfectionSiteKey(String infectionSiteKey) {
		this.infectionSiteKey = infectionSiteKey;
	}
	
	/**
	 * @return the interpretation
	 */
	public RenAesTherapeuticInterpretation getInterpretation() {
		return interpretation;
	}
	
	/**
	 * @param interpretation the interpretation to set
	 */
	public void setInterpretation(RenAesTherapeuticInterpretation interpretation) {
		this.interpretation = interpretation;
	}
	
	/**
	 * @return the isDeduced
	 */
	public boolean isDeduced() {
		return isDeduced;
	}
	
	/**
	 * @param isDeduced the isDeduced to set
	 */
	public void setDeduced(boolean isDeduced) {
		this.isDeduced = isDeduced;
	}
	
}
