/*
 * Pairs an antibiotic translation with the host code one link uses for it. BciConfiguration finds
 * these entries by the translation's bmx code or drug mnemonic and returns hostCode.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciAntibioticTranslationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private BciAntibioticTranslation bciAntibioticTranslation;
	private BciConfiguration bciConfiguration;
	private String hostCode;

	public BciAntibioticTranslationConfiguration() {
	}

	/**
	 * Leaves bciConfiguration null, and only its setter links the entry back to a link. Nothing
	 * here keeps that reference in step with the link's own list.
	 */
	public BciAntibioticTranslationConfiguration(String hostCode, BciAntibioticTranslation bciAntibioticTranslation) {
		this.hostCode = hostCode;
		this.bciAntibioticTranslation = bciAntibioticTranslation;
	}

	public BciAntibioticTranslation getBciAntibioticTranslation() {
		return bciAntibioticTranslation;
	}

	public void setBciAntibioticTranslation(BciAntibioticTranslation bciAntibioticTranslation) {
		this.bciAntibioticTranslation = bciAntibioticTranslation;
	}

	public BciConfiguration getBciConfiguration() {
		return bciConfiguration;
	}

	public void setBciConfiguration(BciConfiguration bciConfiguration) {
		this.bciConfiguration = bciConfiguration;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}
}
