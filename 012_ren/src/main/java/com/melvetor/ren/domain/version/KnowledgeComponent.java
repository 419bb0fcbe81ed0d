/*
 * Exposes a name, a version string and a date read-only; the date getter returns the stored
 * mutable Date itself.
 */
package com.melvetor.ren.domain.version;

import java.io.Serializable;
import java.util.Date;

public class KnowledgeComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String componentVersion;
	private Date date;
	private String name;

	public String getComponentVersion() {
		return componentVersion;
	}

	public Date getDate() {
		return date;
	}

	public String getName() {
		return name;
	}
}
