/*
 * Serializable holder of a key string and a name, exposed through getters only.
 */
package com.melvetor.ren.commonkb;

import java.io.Serializable;

public class KBAesParameterSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
