package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.List;

public class DrugFormulationCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private long id;
    private List<FormulationCardInfo> formulationCardInfos;
    private VitekDrugInfo drugInfo;
    private List<FormulationCardInfo> formulations;

    public DrugFormulationCardInfo(VitekDrugInfo drugInfo) {
        this.drugInfo = drugInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFormulationCardInfos(List<FormulationCardInfo> formulationCardInfos) {
        this.formulationCardInfos = formulationCardInfos;
    }

    public VitekDrugInfo getDrugInfo() {
        return drugInfo;
    }

    public List<FormulationCardInfo> getFormulations() {
        return formulations;
    }

    public void setFormulations(List<FormulationCardInfo> formulations) {
        this.formulations = formulations;
    }

    public void addAstCardNameToFormulation(String formulation, String cardName) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
