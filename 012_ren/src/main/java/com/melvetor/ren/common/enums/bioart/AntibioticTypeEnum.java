/*
 * Three result kinds with a containment rule that isDeduced reuses: TESTED_AND_DEDUCED covers
 * every kind, while DEDUCED and TESTED each cover only themselves.
 */
package com.melvetor.ren.common.enums.bioart;

import com.melvetor.common.util.AbstractEnum;

/**
 * Kind of antibiotic result a bioART rule applies to: tested or deduced.
 */
public class AntibioticTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final AntibioticTypeEnum DEDUCED = new AntibioticTypeEnum("DEDUCED");
    public static final AntibioticTypeEnum TESTED = new AntibioticTypeEnum("TESTED");
    public static final AntibioticTypeEnum TESTED_AND_DEDUCED = new AntibioticTypeEnum("TESTED_AND_DEDUCED");

    private AntibioticTypeEnum(String code) {
        super(code);
    }

    /** True when this type covers the other one (TESTED_AND_DEDUCED covers both). */
    public boolean contains(AntibioticTypeEnum other) {
        // Checks identity, not code: TESTED.contains(DEDUCED) is false,
        // TESTED_AND_DEDUCED.contains(TESTED) is true, and a null argument is covered only by
        // TESTED_AND_DEDUCED.
        return this == other || this == TESTED_AND_DEDUCED;
    }

    /** True when the type applies to deduced results (DEDUCED or TESTED_AND_DEDUCED). */
    public boolean isDeduced() {
        return contains(DEDUCED);
    }
}
