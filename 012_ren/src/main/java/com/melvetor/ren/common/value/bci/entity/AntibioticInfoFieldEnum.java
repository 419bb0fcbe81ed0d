/*
 * Constants naming the AntibioticInfo fields that getField can read, each pairing a code with a
 * bean property name.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link AntibioticInfo} that are mapped to data-management (LIS) fields.
 */
public class AntibioticInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    /**
     * The second argument must match a readable bean property of AntibioticInfo: "code" resolves
     * to getCode. A mismatch makes getField throw IllegalArgumentException.
     */
    public static final AntibioticInfoFieldEnum CODE = new AntibioticInfoFieldEnum("CODE", "code");
    public static final AntibioticInfoFieldEnum NAME = new AntibioticInfoFieldEnum("NAME", "name");

    private AntibioticInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
