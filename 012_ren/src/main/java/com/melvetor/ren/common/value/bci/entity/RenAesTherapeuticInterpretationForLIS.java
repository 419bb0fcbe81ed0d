/*
 * Pairs every therapeutic interpretation with the string the LIS receives and looks the pair up by
 * interpretation. Each constant keeps its interpretation and LIS value as final fields; find scans
 * a fixed array of all constants in declaration order and returns the first whose interpretation
 * is equal. The LIS values are not unique, so the mapping works only from interpretation to
 * string, never back.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

/**
 * The therapeutic interpretations as they are sent to the laboratory information system: each
 * interpretation with the value the LIS receives. The value is the interpretation's own code,
 * except for the synergy results, which go out as their susceptible or resistant call (the synergy
 * itself travels in the MIC field).
 */
public class RenAesTherapeuticInterpretationForLIS extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * SUSCEPTIBLE and SYNERGY_SUSCEPTIBLE both send "S", and RESISTANT and SYNERGY_RESISTANT both
     * send "R", so a received "S" cannot tell which of the two interpretations produced it.
     */
    public static final RenAesTherapeuticInterpretationForLIS SUSCEPTIBLE = new RenAesTherapeuticInterpretationForLIS("SUSCEPTIBLE", RenAesTherapeuticInterpretation.SUSCEPTIBLE, "S");
    public static final RenAesTherapeuticInterpretationForLIS INTERMEDIATE = new RenAesTherapeuticInterpretationForLIS("INTERMEDIATE", RenAesTherapeuticInterpretation.INTERMEDIATE, "I");
    public static final RenAesTherapeuticInterpretationForLIS RESISTANT = new RenAesTherapeuticInterpretationForLIS("RESISTANT", RenAesTherapeuticInterpretation.RESISTANT, "R");
    public static final RenAesTherapeuticInterpretationForLIS SUSCEPTIBLE_DOSAGE_DEPENDENT = new RenAesTherapeuticInterpretationForLIS("SUSCEPTIBLE_DOSAGE_DEPENDENT", RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT, "SDD");
    public static final RenAesTherapeuticInterpretationForLIS SUPPRESSED = new RenAesTherapeuticInterpretationForLIS("SUPPRESSED", RenAesTherapeuticInterpretation.SUPPRESSED, "X");
    public static final RenAesTherapeuticInterpretationForLIS IE = new RenAesTherapeuticInterpretationForLIS("IE", RenAesTherapeuticInterpretation.IE, "IE");
    public static final RenAesTherapeuticInterpretationForLIS DASH = new RenAesTherapeuticInterpretationForLIS("DASH", RenAesTherapeuticInterpretation.DASH, "(-)");
    public static final RenAesTherapeuticInterpretationForLIS PLUS = new RenAesTherapeuticInterpretationForLIS("PLUS", RenAesTherapeuticInterpretation.PLUS, "+");
    public static final RenAesTherapeuticInterpretationForLIS MINUS = new RenAesTherapeuticInterpretationForLIS("MINUS", RenAesTherapeuticInterpretation.MINUS, "-");
    public static final RenAesTherapeuticInterpretationForLIS SYNERGY_SUSCEPTIBLE = new RenAesTherapeuticInterpretationForLIS("SYNERGY_SUSCEPTIBLE", RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE, "S");
    public static final RenAesTherapeuticInterpretationForLIS SYNERGY_RESISTANT = new RenAesTherapeuticInterpretationForLIS("SYNERGY_RESISTANT", RenAesTherapeuticInterpretation.SYNERGY_RESISTANT, "R");
    public static final RenAesTherapeuticInterpretationForLIS UNKNOWN = new RenAesTherapeuticInterpretationForLIS("UNKNOWN", RenAesTherapeuticInterpretation.UNKNOWN, "?");
    /**
     * NONE sends the empty string and is also what find returns for a null interpretation.
     */
    public static final RenAesTherapeuticInterpretationForLIS NONE = new RenAesTherapeuticInterpretationForLIS("NONE", RenAesTherapeuticInterpretation.NONE, "");

    /**
     * Static fields initialize in textual order, so this array must stay below the constants;
     * moved above them, it would be filled with nulls. A new constant must also be added here, or
     * find throws for its interpretation.
     */
    private static final RenAesTherapeuticInterpretationForLIS[] VALUES = { SUSCEPTIBLE, INTERMEDIATE, RESISTANT,
            SUSCEPTIBLE_DOSAGE_DEPENDENT, SUPPRESSED, IE, DASH, PLUS, MINUS, SYNERGY_SUSCEPTIBLE, SYNERGY_RESISTANT, UNKNOWN, NONE };

    private final RenAesTherapeuticInterpretation interpretation;
    private final String lisValue;

    /**
     * Private, so only the constants above exist; the code string passed to the superclass is the
     * constant's own name, not its LIS value.
     */
    private RenAesTherapeuticInterpretationForLIS(String code, RenAesTherapeuticInterpretation interpretation, String lisValue) {
        super(code);
        this.interpretation = interpretation;
        this.lisValue = lisValue;
    }

    /** The value the LIS receives. */
    public String getLISValue() {
        return lisValue;
    }

    /**
     * @return the constant of the interpretation (NONE for no interpretation)
     * @throws IllegalStateException for an interpretation the LIS does not know
     */
    public static RenAesTherapeuticInterpretationForLIS find(RenAesTherapeuticInterpretation interpretation) {
        // A missing interpretation maps to NONE, so callers get a constant rather than null; for
        // example find(null).getLISValue() yields "".
        if (interpretation == null) {
            return NONE;
        }
        // Linear scan of thirteen entries; each interpretation appears once, so the order of
        // VALUES does not change which constant is returned.
        for (RenAesTherapeuticInterpretationForLIS value : VALUES) {
            if (value.interpretation.equals(interpretation)) {
                return value;
            }
        }
        // Reached for any interpretation with no constant in VALUES; the message carries that
        // interpretation's code.
        throw new IllegalStateException("Unknown value for therapeutic interpretation " + interpretation.getCode());
    }
}
