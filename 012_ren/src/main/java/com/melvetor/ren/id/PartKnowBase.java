package com.melvetor.ren.id;

import java.io.Serializable;

public class PartKnowBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
