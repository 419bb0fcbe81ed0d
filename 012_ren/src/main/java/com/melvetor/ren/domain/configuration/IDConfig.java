package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IDConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object cardEjectionTime;
	private boolean enableSRFAnalysis;
	private Map<KBOrganism,KBOrganism> slashlineResolutionMap = new HashMap<>();

	public Object getCardEjectionTime() {
		return cardEjectionTime;
	}

	public boolean isEnableSRFAnalysis() {
		return enableSRFAnalysis;
	}

	public Map<KBOrganism,KBOrganism> getSlashlineResolutionMap() {
		return slashlineResolutionMap;
	}
}
