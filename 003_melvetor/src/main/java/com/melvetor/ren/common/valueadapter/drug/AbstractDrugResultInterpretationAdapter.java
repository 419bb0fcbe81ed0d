/*
 * Supplies the shared display logic of drug results on top of DrugResultIF. Subclasses provide the
 * data getters and the four abstract setters. The methods here derive, from those getters alone,
 * whether the interpretation can change, its display code and the row label.
 */
package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.rules.drug.DrugResultMICInterpRules;

/**
 * Base of the drug result adapters: the editable parts of a result (interpretation, reporting,
 * preliminary expertization status) and the texts derived from the interpretation and the name.
 */
public abstract class AbstractDrugResultInterpretationAdapter implements DrugResultIF {

    private static final long serialVersionUID = 1L;

    public abstract void setInterpretation(RenAesTherapeuticInterpretation interpretation);

    public abstract void setReportingDisabled(boolean disabled);

    public abstract void setResultChanging(boolean isResultChanging);

    public abstract void setPreliminaryExpertizationStatus(PreliminaryExpertizationStatusEnum reason);

    /** True when the user has another interpretation than the current one to choose from. */
    public boolean isInterpretationChangeable() {
        RenAesTherapeuticInterpretation[] possible = getPossibleInterpretations();
        // A null array means there is no choice; an empty array also ends in false below.
        if (possible == null) {
            return false;
        }
        RenAesTherapeuticInterpretation current = getInterpretation();
        // Any non-null entry that differs from the current one is enough. With no current
        // interpretation, the first non-null entry counts, and an array holding only the current
        // value gives false.
        for (RenAesTherapeuticInterpretation interpretation : possible) {
            if (interpretation != null && !interpretation.equals(current)) {
                return true;
            }
        }
        return false;
    }

    /** The interpretation as displayed (a synergy call shows as S or R), "" when there is none. */
    public String getInterpretationText() {
        RenAesTherapeuticInterpretation interpretation = getInterpretation();
        if (interpretation == null) {
            return "";
        }
        // A fresh rules object is made on each call, and the text is the code of the
        // interpretation it maps to.
        return new DrugResultMICInterpRules().getDisplayedInterp(interpretation).getCode();
    }

    /** The drug name, followed by the infection site when the drug has a result per site. */
    public String getNameText() {
        String name = getDrugName() == null ? "" : getDrugName();
        // The site is added only on rows of a drug with several sites, and only when it is not
        // blank: name "D" with site " S1 " gives "D (S1)", and a null name gives " (S1)".
        if (hasMultiInfectionSites()) {
            String site = getInfectionSite();
            if (site != null && site.trim().length() > 0) {
                return name + " (" + site.trim() + ")";
            }
        }
        return name;
    }
}
