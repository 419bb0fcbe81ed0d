/*
 * A drug of an antibiotic condition with its formulations, each holding the names of the AST cards
 * that carry it. addAstCardNameToFormulation finds a formulation by name or appends a new one,
 * then records the card there, so repeated calls build the structure without duplicates. The whole
 * formulation list can also be replaced through setFormulationCardInfos.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A drug of a BioART antibiotic condition with its formulations (and the AST cards carrying each).
 */
public class DrugFormulationCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final VitekDrugInfo drugInfo;
    /**
     * id starts at 0 and changes only through setId, while drugInfo is fixed at construction.
     */
    private long id;
    private List<FormulationCardInfo> formulations = new ArrayList<FormulationCardInfo>();

    public DrugFormulationCardInfo(VitekDrugInfo drugInfo) {
        this.drugInfo = drugInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public VitekDrugInfo getDrugInfo() {
        return drugInfo;
    }

    /** The formulations of the drug (an empty list when none). */
    public List<FormulationCardInfo> getFormulations() {
        return formulations;
    }

    public void setFormulationCardInfos(List<FormulationCardInfo> formulationCardInfos) {
        // A null list becomes an empty one, so the lookup loop in addAstCardNameToFormulation
        // never meets null.
        this.formulations = formulationCardInfos == null ? new ArrayList<FormulationCardInfo>() : formulationCardInfos;
    }

    /** Records that the AST card carries the formulation of the drug. */
    public void addAstCardNameToFormulation(String formulation, String cardName) {
        FormulationCardInfo formulationCardInfo = null;
        for (FormulationCardInfo candidate : formulations) {
            // The match is null-safe, so a null formulation name finds an earlier null one; adding
            // (F1,C1), (F1,C2), (F2,C1) yields F1 with [C1, C2] and F2 with [C1].
            if (candidate.getFormulation() == null ? formulation == null : candidate.getFormulation().equals(formulation)) {
                formulationCardInfo = candidate;
                break;
            }
        }
        if (formulationCardInfo == null) {
            // A new formulation goes at the end, which keeps first-seen order.
            formulationCardInfo = new FormulationCardInfo(formulation);
            formulations.add(formulationCardInfo);
        }
        formulationCardInfo.addAstCardName(cardName);
    }

    @Override
    public String toString() {
        // Prints the drug's text followed by the formulation names, such as the drug text then
        // "[F1, F2]".
        return drugInfo + formulations.toString();
    }
}
