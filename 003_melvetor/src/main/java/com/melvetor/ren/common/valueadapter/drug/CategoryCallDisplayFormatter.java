package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class CategoryCallDisplayFormatter extends AbstractValueObject implements CategoryCallDisplayFormatterIF {

    private static final long serialVersionUID = 1L;

    public CategoryCallDisplayFormatter() {
    }

    public String getFormattedCategoryCall(RenAesTherapeuticInterpretation categoryCall) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
