/*
 * A two-valued category with a boolean factory and two predicates. The private constructor allows
 * only WILD and RESISTANT, so each predicate is the negation of the other.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Category of a phenotype: the wild type or an acquired resistance.
 */
public final class RenAesPhenotypeCategory extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesPhenotypeCategory WILD = new RenAesPhenotypeCategory("WILD");
	public static final RenAesPhenotypeCategory RESISTANT = new RenAesPhenotypeCategory("RESISTANT");

	private RenAesPhenotypeCategory(String code) {
		super(code);
	}

	public static RenAesPhenotypeCategory fromWildness(boolean wild) {
		// fromWildness(false) gives RESISTANT, for which isAcquiredResistance() is true and
		// isWild() is false.
		return wild ? WILD : RESISTANT;
	}

	public boolean isWild() {
		return this == WILD;
	}

	public boolean isAcquiredResistance() {
		return this == RESISTANT;
	}
}
