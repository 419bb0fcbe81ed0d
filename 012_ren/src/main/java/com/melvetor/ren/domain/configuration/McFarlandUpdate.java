package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.isolate.McFarlandEdit;
import java.io.Serializable;

public class McFarlandUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	private McFarlandEdit mcFarland;
	private boolean updated;

	public McFarlandEdit getMcFarland() {
		return mcFarland;
	}

	public boolean isUpdated() {
		return updated;
	}
}
