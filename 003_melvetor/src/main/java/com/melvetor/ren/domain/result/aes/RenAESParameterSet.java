/*
 * Holds the version, name, modification date and descriptive names of a parameter set, with a link
 * to the set it is based on. There are no setters. The full constructor sets every field, while
 * the no-argument constructor leaves them all null.
 */
package com.melvetor.ren.domain.result.aes;

import com.melvetor.common.util.LocalizedDate;
import java.io.Serializable;

public class RenAESParameterSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private RenAESParameterSet basedOn;
	private LocalizedDate dateModified;
	private String micGuidelineName;
	private String micName;
	private String name;
	private String pkVersion;
	private String therapeuticGuidelineName;
	private String therapeuticName;
	private String version;

	public RenAESParameterSet() {
	}

	/**
	 * version is a copy of pkVersion, micGuidelineName a copy of micName, and
	 * therapeuticGuidelineName a copy of therapeuticName. So building with pkVersion "2.1" makes
	 * getVersion return "2.1".
	 */
	public RenAESParameterSet(String pkVersion, String name, LocalizedDate dateModified, String micName, String therapeuticName, RenAESParameterSet basedOn) {
		this.pkVersion = pkVersion;
		this.version = pkVersion;
		this.name = name;
		this.dateModified = dateModified;
		this.micName = micName;
		this.micGuidelineName = micName;
		this.therapeuticName = therapeuticName;
		this.therapeuticGuidelineName = therapeuticName;
		this.basedOn = basedOn;
	}

	public RenAESParameterSet getBasedOn() {
		return basedOn;
	}

	public LocalizedDate getDateModified() {
		return dateModified;
	}

	public String getMicGuidelineName() {
		return micGuidelineName;
	}

	public String getName() {
		return name;
	}

	public String getTherapeuticGuidelineName() {
		return therapeuticGuidelineName;
	}

	public String getVersion() {
		return version;
	}
}
