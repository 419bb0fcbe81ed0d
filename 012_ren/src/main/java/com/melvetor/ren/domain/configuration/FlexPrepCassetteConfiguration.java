/*
 * Holds one user's display and preparation settings: a dilution type, two further flags and six
 * display switches, tied to a username. Setters and getters move single values. copyState copies
 * all eight settings from another instance in one step and leaves the username alone, so one
 * record can take over another's settings while keeping its own user.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import java.io.Serializable;

public class FlexPrepCassetteConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every boolean switch here is false on a new object until it is set.
	 */
	private boolean densiChekEnabled;
	private boolean densiChekGaugeUsed;
	/**
	 * null until set. copyState copies it along with the flags.
	 */
	private DilutionTypeEnum dilutionType;
	private boolean displayAstOfflineTests;
	private boolean displayBreakpoint;
	private boolean displayMcFarland;
	private boolean displayOrganism;
	private boolean displayOrganismQty;
	/**
	 * The one field that copyState leaves out, so a record keeps its user after taking over
	 * another record's settings.
	 */
	private String username;

	public void setDensiChekEnabled(boolean densiChekEnabled) {
		this.densiChekEnabled = densiChekEnabled;
	}

	public void setDensiChekGaugeUsed(boolean densiChekGaugeUsed) {
		this.densiChekGaugeUsed = densiChekGaugeUsed;
	}

	public void setDilutionType(DilutionTypeEnum dilutionType) {
		this.dilutionType = dilutionType;
	}

	public void setDisplayAstOfflineTests(boolean displayAstOfflineTests) {
		this.displayAstOfflineTests = displayAstOfflineTests;
	}

	public void setDisplayBreakpoint(boolean displayBreakpoint) {
		this.displayBreakpoint = displayBreakpoint;
	}

	public void setDisplayMcFarland(boolean displayMcFarland) {
		this.displayMcFarland = displayMcFarland;
	}

	public void setDisplayOrganism(boolean displayOrganism) {
		this.displayOrganism = displayOrganism;
	}

	public void setDisplayOrganismQty(boolean displayOrganismQty) {
		this.displayOrganismQty = displayOrganismQty;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	// Getters: the REST resource config/fp-cassette answers with these values (JSON).

	public boolean isDensiChekEnabled() {
		return densiChekEnabled;
	}

	public boolean isDensiChekGaugeUsed() {
		return densiChekGaugeUsed;
	}

	public DilutionTypeEnum getDilutionType() {
		return dilutionType;
	}

	public boolean isDisplayAstOfflineTests() {
		return displayAstOfflineTests;
	}

	public boolean isDisplayBreakpoint() {
		return displayBreakpoint;
	}

	public boolean isDisplayMcFarland() {
		return displayMcFarland;
	}

	public boolean isDisplayOrganism() {
		return displayOrganism;
	}

	public boolean isDisplayOrganismQty() {
		return displayOrganismQty;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Takes over the settings of another configuration (not its user).
	 */
	public void copyState(FlexPrepCassetteConfiguration other) {
		// Reads the other object's private fields directly. A null other throws a
		// NullPointerException before any field changes. Any new setting needs its own line here,
		// or copyState will skip it.
		this.densiChekEnabled = other.densiChekEnabled;
		this.densiChekGaugeUsed = other.densiChekGaugeUsed;
		this.dilutionType = other.dilutionType;
		this.displayAstOfflineTests = other.displayAstOfflineTests;
		this.displayBreakpoint = other.displayBreakpoint;
		this.displayMcFarland = other.displayMcFarland;
		this.displayOrganism = other.displayOrganism;
		this.displayOrganismQty = other.displayOrganismQty;
	}
}
