/*
 * Holds the root organism with a getter only. Neither it nor the id has a setter here, so on an
 * instance made with the default constructor getRootOrganism returns null.
 */
package com.melvetor.ren.domain.configuration;

import com.melvetor.ren.commonkb.KBOrganism;
import java.io.Serializable;

/**
 * Settings of the common knowledge base (a single instance): the organism at the root of the
 * AST taxon tree.
 */
public class CommonKBConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private KBOrganism rootOrganism;

	public KBOrganism getRootOrganism() {
		return rootOrganism;
	}
}
