package com.melvetor.ren.domain.configuration;

import java.io.Serializable;

public class WebUserConfigurationColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sel;
	private String selector;
	private Object width;

	public WebUserConfigurationColumn() {
	}

	public WebUserConfigurationColumn(String sel) {
		this.sel = sel;
	}

	public String getSelector() {
		return selector;
	}

	public Object getWidth() {
		return width;
	}
}
