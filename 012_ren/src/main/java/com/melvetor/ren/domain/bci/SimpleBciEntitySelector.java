package com.melvetor.ren.domain.bci;

import java.io.Serializable;

public class SimpleBciEntitySelector implements BciEntitySelector, Serializable {

	private static final long serialVersionUID = 1L;
}
