/*
 * Exposes a component's id, name and version string; only the version can change, through
 * setComponentVersion, while id and name have no setter here.
 */
package com.melvetor.ren.domain.version;

import java.io.Serializable;

public class ProductComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String componentVersion;
	private long id;
	private String name;

	public String getComponentVersion() {
		return componentVersion;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
