/*
 * Import and export form of the ID settings: the same three settings as IDConfig, but the
 * slashline map uses long ids where IDConfig uses KBOrganism objects. Only setters are declared,
 * and the map setter stores the given map itself in place of the empty one.
 */
package com.melvetor.ren.domain.importexport;

import com.melvetor.ren.common.value.config.EjectTimeEnum;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IDConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private EjectTimeEnum cardEjectionTime;
	private Map<Long,Long> slashlineOrgResolveMap = new HashMap<>();
	private boolean enableSRFAnalysis;

	public void setCardEjectionTime(EjectTimeEnum cardEjectionTime) {
		this.cardEjectionTime = cardEjectionTime;
	}

	public void setEnableSRFAnalysis(boolean enableSRFAnalysis) {
		this.enableSRFAnalysis = enableSRFAnalysis;
	}

	/** Slashline organism id to the id of the organism it resolves to. */
	public void setSlashlineOrgResolveMap(Map<Long,Long> slashlineOrgResolveMap) {
		this.slashlineOrgResolveMap = slashlineOrgResolveMap;
	}
}
