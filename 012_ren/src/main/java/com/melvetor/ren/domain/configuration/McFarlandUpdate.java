/*
 * Carries an optional McFarland edit together with a flag that says whether one was given; the
 * flag is fixed at construction and has no setter.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.domain.isolate.McFarlandEdit;
import java.io.Serializable;

/**
 * The McFarland value a user gave when moving a test, or none (not updated).
 */
public class McFarlandUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	private McFarlandEdit mcFarland;
	private boolean updated;

	/** No McFarland given. */
	public McFarlandUpdate() {
	}

	/** The user gave this McFarland value. */
	public McFarlandUpdate(McFarlandEdit mcFarland) {
		this.mcFarland = mcFarland;
		// The flag is derived from the argument, so new McFarlandUpdate(null) ends up like the
		// no-argument form, with updated false and the value null.
		this.updated = mcFarland != null;
	}

	public McFarlandEdit getMcFarland() {
		return mcFarland;
	}

	public boolean isUpdated() {
		return updated;
	}
}
