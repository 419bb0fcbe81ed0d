/*
 * Wraps a list of secondary host codes so it can be stored as one value per map entry; the list is
 * kept and returned by reference, not copied.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.List;

/**
 * The secondary host codes an organism translates to (besides its main host code).
 */
public class BciTranslationSecondaryCodeListInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<String> secondaryCodes;

    public BciTranslationSecondaryCodeListInfo(List<String> secondaryCodes) {
        this.secondaryCodes = secondaryCodes;
    }

    public List<String> getSecondaryCodes() {
        return secondaryCodes;
    }
}
