package com.melvetor.ren.bs.bci;

import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;

/**
 * A Wrapper of BciDownloadOrganism.
 * It wraps a BciDownloadOrganism together with its taxon
 * by adding the state whether it comes from the plural list;
 * and if that is the case, whether the latest of its duplicates is valid.
 */

public class ValidDownloadOrganism {
	public final KBOrganism taxon;
	public final BciDownloadOrganism organism;
	public final boolean isMultiple;
	public final boolean theLatestIsValid;

	/**
	 * Both taxon and organism are null here. Callers must null-check before use.
	 */
	public ValidDownloadOrganism() {
		this(null, null, false,false);
	}

	public ValidDownloadOrganism(KBOrganism taxon, BciDownloadOrganism organism) {
		this(taxon, organism, false,false);
	}

	public ValidDownloadOrganism(KBOrganism taxon, BciDownloadOrganism organism, boolean isMultiple) {
		this(taxon, organism, isMultiple,false);
	}

	/**
	 * The shorter constructors default both flags to false. The code does not check
	 * theLatestIsValid against isMultiple.
	 */
	public ValidDownloadOrganism(KBOrganism taxon, BciDownloadOrganism organism, boolean isMultiple, boolean theLatest) {
		this.taxon = taxon;
		this.organism = organism;
		this.isMultiple = isMultiple;
		this.theLatestIsValid = theLatest;
	}
}
