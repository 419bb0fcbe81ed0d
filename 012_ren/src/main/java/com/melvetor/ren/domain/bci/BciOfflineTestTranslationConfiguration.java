/*
 * Pairs an offline test translation with the host code one link uses for it. BciConfiguration can
 * then go from the host code to the test, or from the test's bmx code to the host code. Searching
 * by host code reads only hostCode, so an entry with no translation still matches.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciOfflineTestTranslationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private BciOfflineTestTranslation bciOfflineTestTranslation;
	private String hostCode;

	public BciOfflineTestTranslationConfiguration() {
	}

	public BciOfflineTestTranslationConfiguration(String hostCode, BciOfflineTestTranslation bciOfflineTestTranslation) {
		this.hostCode = hostCode;
		this.bciOfflineTestTranslation = bciOfflineTestTranslation;
	}

	public BciOfflineTestTranslation getBciOfflineTestTranslation() {
		return bciOfflineTestTranslation;
	}

	public void setBciOfflineTestTranslation(BciOfflineTestTranslation bciOfflineTestTranslation) {
		this.bciOfflineTestTranslation = bciOfflineTestTranslation;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}
}
