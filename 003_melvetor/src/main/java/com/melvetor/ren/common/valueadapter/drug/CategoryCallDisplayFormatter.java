/*
 * Maps a category call to its own code string, and gives an empty string, never null, when the
 * call or its code is missing, so callers can print the result directly.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

/**
 * Shows a category call in place of a MIC (for results that have no MIC): its code, e.g. "+" or
 * "SYN-S"; nothing for no call.
 */
public class CategoryCallDisplayFormatter implements CategoryCallDisplayFormatterIF {

    public CategoryCallDisplayFormatter() {
    }

    public String getFormattedCategoryCall(RenAesTherapeuticInterpretation categoryCall) {
        if (categoryCall == null || categoryCall.getCode() == null) {
            return "";
        }
        return categoryCall.getCode();
    }
}
