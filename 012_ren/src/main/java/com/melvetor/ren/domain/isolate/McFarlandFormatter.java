package com.melvetor.ren.domain.isolate;

import java.io.Serializable;

public class McFarlandFormatter implements Serializable {

	private static final long serialVersionUID = 1L;
}
