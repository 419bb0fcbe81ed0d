/*
 * Encodes each display mode as three flags, so callers can test a capability instead of comparing
 * constants. The general flag is true whenever either specific flag is, and in the shown constants
 * the two specific flags are never both true.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * How preliminary AST results are shown: not at all, in full once a whole drug family is known, or
 * partially for any drug.
 */
public class ViewPrelimResultsEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final ViewPrelimResultsEnum VIEW_NONE = new ViewPrelimResultsEnum("VIEW_NONE", false, false, false);
    public static final ViewPrelimResultsEnum VIEW_FULL_RESULTS_BY_FAMILY = new ViewPrelimResultsEnum("VIEW_FULL_RESULTS_BY_FAMILY", true, true, false);
    public static final ViewPrelimResultsEnum VIEW_PARTIAL_RESULTS_FOR_ANY = new ViewPrelimResultsEnum("VIEW_PARTIAL_RESULTS_FOR_ANY", true, false, true);

    /**
     * False only for VIEW_NONE, where all three flags are false.
     */
    private final boolean viewPrelimEnabled;
    private final boolean viewFullByFamily;
    private final boolean viewPartialForAny;

    /**
     * The flags come in this order: general switch, full by family, partial for any. For example,
     * VIEW_PARTIAL_RESULTS_FOR_ANY passes true, false, true.
     */
    private ViewPrelimResultsEnum(String code, boolean viewPrelimEnabled, boolean viewFullByFamily, boolean viewPartialForAny) {
        super(code);
        this.viewPrelimEnabled = viewPrelimEnabled;
        this.viewFullByFamily = viewFullByFamily;
        this.viewPartialForAny = viewPartialForAny;
    }

    /** Whether preliminary results are shown at all. */
    public boolean isViewPrelimEnabled() {
        return viewPrelimEnabled;
    }

    /** Whether preliminary results are shown in full, family by family. */
    public boolean isViewFullByFamily() {
        return viewFullByFamily;
    }

    /** Whether preliminary results are shown partially, for any drug. */
    public boolean isViewPartialForAny() {
        return viewPartialForAny;
    }
}
