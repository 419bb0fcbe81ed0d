package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class BciOfflineTestResultTranslation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aixCode;
	private String bmxCode;
	private long id;
	private Object offlineTest;

	public String getAixCode() {
		return aixCode;
	}

	public String getBmxCode() {
		return bmxCode;
	}

	public long getId() {
		return id;
	}

	public Object getOfflineTest() {
		return offlineTest;
	}
}
