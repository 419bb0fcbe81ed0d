package com.melvetor.ren.domain.version;

import java.io.Serializable;

public class KnowledgeComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String componentVersion;
	private Object date;
	private String name;

	public String getComponentVersion() {
		return componentVersion;
	}

	public Object getDate() {
		return date;
	}

	public String getName() {
		return name;
	}
}
