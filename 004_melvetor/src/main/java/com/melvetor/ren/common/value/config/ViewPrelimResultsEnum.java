package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractEnumVO;

public class ViewPrelimResultsEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final ViewPrelimResultsEnum VIEW_FULL_RESULTS_BY_FAMILY = new ViewPrelimResultsEnum("VIEW_FULL_RESULTS_BY_FAMILY");
    public static final ViewPrelimResultsEnum VIEW_NONE = new ViewPrelimResultsEnum("VIEW_NONE");

    private boolean viewPrelimEnabled;
    private boolean viewFullByFamily;
    private boolean viewPartialForAny;

    private ViewPrelimResultsEnum(String code) {
        super(code);
    }

    public boolean isViewPrelimEnabled() {
        return viewPrelimEnabled;
    }

    public void setViewPrelimEnabled(boolean viewPrelimEnabled) {
        this.viewPrelimEnabled = viewPrelimEnabled;
    }

    public boolean isViewFullByFamily() {
        return viewFullByFamily;
    }

    public void setViewFullByFamily(boolean viewFullByFamily) {
        this.viewFullByFamily = viewFullByFamily;
    }

    public boolean isViewPartialForAny() {
        return viewPartialForAny;
    }

    public void setViewPartialForAny(boolean viewPartialForAny) {
        this.viewPartialForAny = viewPartialForAny;
    }
}
