/*
 * Pairs a drug's configuration with two therapeutic interpretations, kept as posInterp and
 * negInterp, all fixed by the constructor and with no getters here.
 */
package com.melvetor.ren.common.value.ast;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.config.VitekDrugInfo;

public class NonAntibioticTestInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private VitekDrugInfo drugInfo;
    private RenAesTherapeuticInterpretation posInterp;
    private RenAesTherapeuticInterpretation negInterp;

    /**
     * References are stored as given, with no null checks and no copies, so any of the three may
     * be null.
     */
    public NonAntibioticTestInfo(VitekDrugInfo drugInfo, RenAesTherapeuticInterpretation posInterp, RenAesTherapeuticInterpretation negInterp) {
        this.drugInfo = drugInfo;
        this.posInterp = posInterp;
        this.negInterp = negInterp;
    }
}
