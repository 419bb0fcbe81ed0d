package com.melvetor.ren.domain.util;

import java.io.Serializable;

public class InfectionSiteEnumComparator implements Serializable {

	private static final long serialVersionUID = 1L;
}
