/*
 * Pairs an offline test result translation with the host code one link uses for it.
 * BciConfiguration matches on hostCode or on the translation's bmx code, mostly within one test
 * chosen through the translation's offline test.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciOfflineTestResultTranslationConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private BciOfflineTestResultTranslation bciOfflineTestResultTranslation;
	/**
	 * Compared ignoring case by findMatchingOfflineTestResultByHostCode, where null matches only a
	 * null search code.
	 */
	private String hostCode;

	public BciOfflineTestResultTranslationConfiguration() {
	}

	/**
	 * Either argument may be null, but a null translation makes the entry invisible to every
	 * result search.
	 */
	public BciOfflineTestResultTranslationConfiguration(String hostCode, BciOfflineTestResultTranslation bciOfflineTestResultTranslation) {
		this.hostCode = hostCode;
		this.bciOfflineTestResultTranslation = bciOfflineTestResultTranslation;
	}

	public BciOfflineTestResultTranslation getBciOfflineTestResultTranslation() {
		return bciOfflineTestResultTranslation;
	}

	public void setBciOfflineTestResultTranslation(BciOfflineTestResultTranslation bciOfflineTestResultTranslation) {
		this.bciOfflineTestResultTranslation = bciOfflineTestResultTranslation;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}
}
