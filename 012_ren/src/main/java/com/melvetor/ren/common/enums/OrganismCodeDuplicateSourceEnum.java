/*
 * Six origins of a duplicated organism code as AbstractEnum constants, each code equal to its
 * field name; the private constructor allows no others, so a source is compared by reference.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where an organism code that duplicates another one is defined.
 */
public class OrganismCodeDuplicateSourceEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Several codes (BCI, HL7, SRF) also occur in OrganismSourceEnum, but those are separate
     * objects of a separate type, so a reference comparison between the two is false.
     */
    public static final OrganismCodeDuplicateSourceEnum AOL = new OrganismCodeDuplicateSourceEnum("AOL");
    public static final OrganismCodeDuplicateSourceEnum BCI = new OrganismCodeDuplicateSourceEnum("BCI");
    public static final OrganismCodeDuplicateSourceEnum BMX = new OrganismCodeDuplicateSourceEnum("BMX");
    public static final OrganismCodeDuplicateSourceEnum HL7 = new OrganismCodeDuplicateSourceEnum("HL7");
    public static final OrganismCodeDuplicateSourceEnum SECONDARY = new OrganismCodeDuplicateSourceEnum("SECONDARY");
    public static final OrganismCodeDuplicateSourceEnum SRF = new OrganismCodeDuplicateSourceEnum("SRF");

    private OrganismCodeDuplicateSourceEnum(String code) {
        super(code);
    }
}
