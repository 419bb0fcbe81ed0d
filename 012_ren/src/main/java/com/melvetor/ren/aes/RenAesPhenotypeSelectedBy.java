/*
 * A closed set telling whether a drug family's phenotype was chosen by expertization, by the user,
 * or not at all.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * How the phenotype of a drug family was selected.
 */
public final class RenAesPhenotypeSelectedBy extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesPhenotypeSelectedBy NOT_SELECTED = new RenAesPhenotypeSelectedBy("NOT_SELECTED");
	public static final RenAesPhenotypeSelectedBy EXPERTIZATION = new RenAesPhenotypeSelectedBy("EXPERTIZATION");
	public static final RenAesPhenotypeSelectedBy USER = new RenAesPhenotypeSelectedBy("USER");

	private RenAesPhenotypeSelectedBy(String code) {
		super(code);
	}
}
