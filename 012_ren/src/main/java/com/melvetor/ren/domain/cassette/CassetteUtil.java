package com.melvetor.ren.domain.cassette;

import java.io.Serializable;

public class CassetteUtil implements Serializable {

	private static final long serialVersionUID = 1L;
}
