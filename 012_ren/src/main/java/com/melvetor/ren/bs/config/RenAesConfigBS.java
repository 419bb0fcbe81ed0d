/*
 * Declares comparison methods for ordering KB drugs and KB drug families, with one overload for
 * each type.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;

import fr.melvetor.pepito.fwk.bs.BS;

public interface RenAesConfigBS extends BS {
    public int compareForSorting(KBDrug drug1, KBDrug drug2);
    public int compareForSorting(KBDrugFamily drugFamily1, KBDrugFamily drugFamily2);

}
