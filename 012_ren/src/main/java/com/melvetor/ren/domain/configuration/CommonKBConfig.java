package com.melvetor.ren.domain.configuration;

import java.io.Serializable;

public class CommonKBConfig implements Serializable {

	private static final long serialVersionUID = 1L;
}
