/*
 * A getter-only record of a result's bmx code and its test. BciConfiguration matches bmxCode and
 * offlineTest's bmx code ignoring case, and a null offlineTest keeps the result from matching any
 * test.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

/**
 * The translation of a result (bmx code) of an offline test for the BCI links.
 */
public class BciOfflineTestResultTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String aixCode;
	private String bmxCode;
	private BciOfflineTestTranslation offlineTest;
	private String result;

	public String getAixCode() {
		return aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public long getId() {
		return id;
	}

	public BciOfflineTestTranslation getOfflineTest() {
		return offlineTest;
	}

	public String getResult() {
		return result;
	}
}
