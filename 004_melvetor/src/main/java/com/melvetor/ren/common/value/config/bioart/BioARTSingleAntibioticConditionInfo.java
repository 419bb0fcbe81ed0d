/*
 * A BioART condition holding formulations with their cards, set after construction; the list is
 * protected for subclasses and stays null until setFormulationCardInfos is called.
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTSingleAntibioticConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    protected List<FormulationCardInfo> formulationCardInfos;

    public List<FormulationCardInfo> getFormulationCardInfos() {
        return formulationCardInfos;
    }

    public void setFormulationCardInfos(List<FormulationCardInfo> formulationCardInfos) {
        this.formulationCardInfos = formulationCardInfos;
    }
}
