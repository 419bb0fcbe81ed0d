package com.melvetor.ren.domain.result;

import java.io.Serializable;

public class OfflineAssayResultComparator implements Serializable {

	private static final long serialVersionUID = 1L;
}
