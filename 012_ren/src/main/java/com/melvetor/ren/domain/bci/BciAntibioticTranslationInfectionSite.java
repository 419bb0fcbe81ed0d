/*
 * Holds an infection site's code and key through getters only. No shown code assigns either field,
 * so a new instance returns null from both.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciAntibioticTranslationInfectionSite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String infectionSiteCode;
	private String infectionSiteKey;

	public String getInfectionSiteCode() {
		return infectionSiteCode;
	}

	public String getInfectionSiteKey() {
		return infectionSiteKey;
	}
}
