package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciOfflineTestTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aixCode;
	private String bmxCode;
	private long id;

	public String getAixCode() {
		return aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public long getId() {
		return id;
	}
}
