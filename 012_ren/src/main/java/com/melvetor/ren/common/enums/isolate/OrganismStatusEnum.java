/*
 * Declares eight identification status codes as AbstractEnum constants. LOW_DISCRIMINATION and
 * SLASHLINE each have a _NOT_CLAIMED variant, but the first variant shortens its stem to
 * LOW_DISCRIM, so that code is not the full name followed by _NOT_CLAIMED.
 */
package com.melvetor.ren.common.enums.isolate;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of the identification of an isolate.
 */
public class OrganismStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final OrganismStatusEnum LOW_DISCRIMINATION = new OrganismStatusEnum("LOW_DISCRIMINATION");
    public static final OrganismStatusEnum LOW_DISCRIM_NOT_CLAIMED = new OrganismStatusEnum("LOW_DISCRIM_NOT_CLAIMED");
    public static final OrganismStatusEnum NEEDS_ORGANISM = new OrganismStatusEnum("NEEDS_ORGANISM");
    public static final OrganismStatusEnum NOT_FINAL = new OrganismStatusEnum("NOT_FINAL");
    public static final OrganismStatusEnum SINGLE = new OrganismStatusEnum("SINGLE");
    public static final OrganismStatusEnum SLASHLINE = new OrganismStatusEnum("SLASHLINE");
    public static final OrganismStatusEnum SLASHLINE_NOT_CLAIMED = new OrganismStatusEnum("SLASHLINE_NOT_CLAIMED");
    public static final OrganismStatusEnum UNIDENTIFIED = new OrganismStatusEnum("UNIDENTIFIED");

    private OrganismStatusEnum(String code) {
        super(code);
    }
}
