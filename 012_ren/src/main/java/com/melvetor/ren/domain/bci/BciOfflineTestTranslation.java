/*
 * A getter-only offline test code set. bmxCode is the key BciConfiguration searches ignoring case,
 * and result translations point here through their offlineTest.
 */
package com.melvetor.ren.domain.bci;

import java.io.Serializable;

/**
 * The translation of an offline test code (bmx code) for the BCI links.
 */
public class BciOfflineTestTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String aixCode;
	private String bmxCode;
	private String name;

	public String getAixCode() {
		return aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
