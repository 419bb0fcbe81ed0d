package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class RenAesTherapeuticInterpretationForLIS extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final RenAesTherapeuticInterpretationForLIS IE = new RenAesTherapeuticInterpretationForLIS("IE");
    public static final RenAesTherapeuticInterpretationForLIS DASH = new RenAesTherapeuticInterpretationForLIS("DASH");

    private RenAesTherapeuticInterpretationForLIS(String code) {
        super(code);
    }

    public static Object find(RenAesTherapeuticInterpretation interpretation) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
