package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.List;

public class BciTranslationSecondaryCodeListInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<String> secondaryHostCodes;

    public BciTranslationSecondaryCodeListInfo(List<String> secondaryHostCodes) {
        this.secondaryHostCodes = secondaryHostCodes;
    }
}
