/*
 * Lists the three mapping kinds as a plain Java enum whose stored type string is the constant's
 * own name.
 */
package com.melvetor.ren.common.enums.hls;

/**
 * Kind of HL7 code mapping. The type is the classification stored with an encoding type and
 * written in the mapping files; {@link #valueOf(String)} reads it back.
 */
public enum HLSConfigTypeClassifierEnum {

    ANTIBIOTIC, ORGANISM, TEST_REQUEST;

    /** The classification of this kind of mapping. */
    public String getType() {
        // getType and valueOf are inverses, e.g. ORGANISM.getType() gives "ORGANISM" and
        // valueOf("ORGANISM") gives ORGANISM; renaming a constant makes valueOf throw
        // IllegalArgumentException on text written under the old name.
        return name();
    }
}
