/*
 * Links an ID card definition to a flag that says whether streamline QC applies to it.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.id.RenIDCardDefinition;
import java.io.Serializable;

public class IdStreamlineQcConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter is declared and nothing in this class assigns it, so a new object reports 0.
	 */
	private long id;
	private RenIDCardDefinition idCardDefinition;
	private boolean streamlineQc;

	public long getId() {
		return id;
	}

	public RenIDCardDefinition getIdCardDefinition() {
		return idCardDefinition;
	}

	public void setIdCardDefinition(RenIDCardDefinition idCardDefinition) {
		this.idCardDefinition = idCardDefinition;
	}

	public boolean isStreamlineQc() {
		return streamlineQc;
	}

	public void setStreamlineQc(boolean streamlineQc) {
		this.streamlineQc = streamlineQc;
	}
}
