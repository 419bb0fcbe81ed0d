/*
 * Links one BciTranslation to one BciConfiguration through a primary host code and a list of extra
 * host codes. The constructor sets the host code and the translation. The owning configuration is
 * attached afterwards through setBciConfiguration, so it is null until that call.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The host code (and secondary host codes) one BCI link uses for an organism translation.
 */
public class BciTranslationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private BciConfiguration bciConfiguration;
	private BciTranslation bciTranslation;
	private String hostCode;
	/**
	 * Starts as an empty mutable list, so callers can add to it straight away. The getter returns
	 * this same list, not a copy, so changes made through it change this object.
	 * setSecondaryHostCodes replaces the list outright and stores whatever it is given, including
	 * null.
	 */
	private List<String> secondaryHostCodes = new ArrayList<>();

	public BciTranslationConfiguration() {
	}

	/**
	 * The parameter is named differently from the field it fills, which is bciTranslation.
	 */
	public BciTranslationConfiguration(String hostCode, BciTranslation bciOrganismTranslation) {
		this.hostCode = hostCode;
		this.bciTranslation = bciOrganismTranslation;
	}

	public BciConfiguration getBciConfiguration() {
		return bciConfiguration;
	}

	public void setBciConfiguration(BciConfiguration bciConfiguration) {
		this.bciConfiguration = bciConfiguration;
	}

	public BciTranslation getBciTranslation() {
		return bciTranslation;
	}

	public void setBciTranslation(BciTranslation bciTranslation) {
		this.bciTranslation = bciTranslation;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}

	public List<String> getSecondaryHostCodes() {
		return secondaryHostCodes;
	}

	public void setSecondaryHostCodes(List<String> secondaryHostCodes) {
		this.secondaryHostCodes = secondaryHostCodes;
	}
}
