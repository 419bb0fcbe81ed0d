/*
 * Holds the ID settings: a card ejection time, an SRF analysis flag, and a map that resolves each
 * slashline KBOrganism to another KBOrganism. It has plain getters and setters, and nothing is
 * checked.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IDConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private EjectTimeEnum cardEjectionTime;
	private boolean enableSRFAnalysis;
	/**
	 * Starts empty, so the getter returns a map rather than null until the setter replaces it. The
	 * setter stores the caller's map itself, so later changes to that map show here, and a null is
	 * kept as given.
	 */
	private Map<KBOrganism,KBOrganism> slashlineResolutionMap = new HashMap<>();

	public EjectTimeEnum getCardEjectionTime() {
		return cardEjectionTime;
	}

	public boolean isEnableSRFAnalysis() {
		return enableSRFAnalysis;
	}

	public Map<KBOrganism,KBOrganism> getSlashlineResolutionMap() {
		return slashlineResolutionMap;
	}

	public void setCardEjectionTime(EjectTimeEnum cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	public void setEnableSRFAnalysis(boolean enableSRFAnalysis) {
		this.enableSRFAnalysis = enableSRFAnalysis;
	}

	public void setSlashlineResolutionMap(Map<KBOrganism,KBOrganism> slashlineResolutionMap) {
		this.slashlineResolutionMap = slashlineResolutionMap;
	}
}
