/*
 * A closed set of interpretation constants keyed by the short code the instruments and the expert
 * system send, with fromCode turning such text back into a constant. The lookup itself is
 * AbstractEnum.getEnum. fromCode only trims the input and replaces a failed lookup by NONE, so
 * callers never receive null.
 */
package com.melvetor.ren.aes;

import com.melvetor.common.util.AbstractEnum;

/**
 * Therapeutic interpretation (category call) of a drug result. The code is the category name the
 * expert system and the instruments use.
 */
public final class RenAesTherapeuticInterpretation extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public static final RenAesTherapeuticInterpretation SUSCEPTIBLE = new RenAesTherapeuticInterpretation("S");
	public static final RenAesTherapeuticInterpretation INTERMEDIATE = new RenAesTherapeuticInterpretation("I");
	public static final RenAesTherapeuticInterpretation RESISTANT = new RenAesTherapeuticInterpretation("R");
	public static final RenAesTherapeuticInterpretation SUSCEPTIBLE_DOSAGE_DEPENDENT = new RenAesTherapeuticInterpretation("SDD");
	/** Result suppressed from reporting. */
	public static final RenAesTherapeuticInterpretation SUPPRESSED = new RenAesTherapeuticInterpretation("X");
	/** Insufficient evidence. */
	public static final RenAesTherapeuticInterpretation IE = new RenAesTherapeuticInterpretation("IE");
	/**
	 * The code is the literal "(-)", kept distinct from MINUS's "-". Every code must stay unique,
	 * or the lookup by code could not tell constants apart.
	 */
	public static final RenAesTherapeuticInterpretation DASH = new RenAesTherapeuticInterpretation("(-)");
	/** Positive result of a non-antibiotic test. */
	public static final RenAesTherapeuticInterpretation PLUS = new RenAesTherapeuticInterpretation("+");
	/** Negative result of a non-antibiotic test. */
	public static final RenAesTherapeuticInterpretation MINUS = new RenAesTherapeuticInterpretation("-");
	public static final RenAesTherapeuticInterpretation SYNERGY_SUSCEPTIBLE = new RenAesTherapeuticInterpretation("SYN-S");
	public static final RenAesTherapeuticInterpretation SYNERGY_RESISTANT = new RenAesTherapeuticInterpretation("SYN-R");
	/**
	 * "?" is an ordinary code here, so fromCode("?") looks it up and gives UNKNOWN, not the NONE
	 * used for a failed lookup.
	 */
	public static final RenAesTherapeuticInterpretation UNKNOWN = new RenAesTherapeuticInterpretation("?");
	/** No interpretation. */
	public static final RenAesTherapeuticInterpretation NONE = new RenAesTherapeuticInterpretation("");

	private RenAesTherapeuticInterpretation(String code) {
		super(code);
	}

	/**
	 * @return the interpretation with this code; NONE for a null, blank or unknown code
	 */
	public static RenAesTherapeuticInterpretation fromCode(String code) {
		RenAesTherapeuticInterpretation retval = null;
		if (code != null) {
			// Trimming lets padded input match, so " R " is looked up as "R", and "SYN-S" with a
			// trailing space still finds SYNERGY_SUSCEPTIBLE.
			retval = getEnum(RenAesTherapeuticInterpretation.class, code.trim());
		}
		// Falling back to NONE means callers can compare or print the result without a null check.
		return retval == null ? NONE : retval;
	}
}
