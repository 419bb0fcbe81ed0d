/*
 * Holds one table column, a selector and a width; only getters are public, so its values are fixed
 * once the object is built.
 */
package com.melvetor.ren.domain.configuration;

import java.io.Serializable;

/**
 * A column of a web user's isolate table: what it shows (its selector) and its width.
 */
public class WebUserConfigurationColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String selector;
	private int width;

	public WebUserConfigurationColumn() {
	}

	/**
	 * Leaves the width at 0, so getWidth returns 0 for columns built this way.
	 */
	public WebUserConfigurationColumn(String selector) {
		this.selector = selector;
	}

	public WebUserConfigurationColumn(String selector, int width) {
		this.selector = selector;
		this.width = width;
	}

	public String getSelector() {
		return selector;
	}

	public int getWidth() {
		return width;
	}
}
