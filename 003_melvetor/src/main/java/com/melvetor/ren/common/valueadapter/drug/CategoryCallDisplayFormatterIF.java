/*
 * Contract for turning a category call into its display text.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public interface CategoryCallDisplayFormatterIF {

    String getFormattedCategoryCall(RenAesTherapeuticInterpretation categoryCall);
}
