/*
 * Translates interpretative category names into therapeutic interpretation values. A range that is
 * unknown maps straight to UNKNOWN; otherwise either its high or its low category name is looked
 * up. The range version of getInterpretation uses the high category. Names are matched exactly and
 * case-sensitively against seven fixed strings, and any other name raises
 * IllegalArgumentException.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class RenAesTherapeuticInterpretationImpl {

    private static final String S   = "S";
    private static final String I   = "I";
    private static final String R   = "R";
    private static final String SDD = "SDD";
    private static final String X   = "X";
    private static final String IE  = "IE";
    private static final String DASH  = "(-)";

    /**
     * For a range whose low category is "S" and high category is "R", this returns RESISTANT,
     * while getLowInterpretation returns SUSCEPTIBLE.
     */
    public static RenAesTherapeuticInterpretation 
    getInterpretation(InterpretativeCategoryRange range) {
        return getHighInterpretation(range);
    }
    

    public static RenAesTherapeuticInterpretation 
    getHighInterpretation(InterpretativeCategoryRange range) {
        RenAesTherapeuticInterpretation retval = null;
        // An unknown range is answered before its category names are read, so the name lookup
        // below is never reached for it.
        if(range.isUnknown()) {
        	retval = RenAesTherapeuticInterpretation.UNKNOWN;
        } else {
        	retval = getInterpretation(
        			range.getHighInterpretativeCategoryName()
        	);
        }
        return retval;
    }



    public static RenAesTherapeuticInterpretation 
    getLowInterpretation(InterpretativeCategoryRange range) {
    	RenAesTherapeuticInterpretation retval = null;
        if(range.isUnknown()) {
        	retval = RenAesTherapeuticInterpretation.UNKNOWN;
        } else {
	         retval = getInterpretation(
	            range.getLowInterpretativeCategoryName()
	        );
        }
        return retval;

    }

    public static RenAesTherapeuticInterpretation 
    getInterpretation(String interpretativeCategoryName) {
        RenAesTherapeuticInterpretation retval = null;
        // A null name throws NullPointerException at this first equals call, before the mapping
        // error below could be raised.
        if (interpretativeCategoryName.equals(S)) {
            retval = RenAesTherapeuticInterpretation.SUSCEPTIBLE;
        } else if (interpretativeCategoryName.equals(I)) {
            retval = RenAesTherapeuticInterpretation.INTERMEDIATE;
        } else if (interpretativeCategoryName.equals(R)) {
            retval = RenAesTherapeuticInterpretation.RESISTANT;
        } else if (interpretativeCategoryName.equals(SDD)) {
            retval = RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT;
        } else if (interpretativeCategoryName.equals(X)) {
            retval = RenAesTherapeuticInterpretation.SUPPRESSED;
        } else if (interpretativeCategoryName.equals(IE)) {
        	retval = RenAesTherapeuticInterpretation.IE;
        } else if (interpretativeCategoryName.equals(DASH)) {
        	retval = RenAesTherapeuticInterpretation.DASH;
        }

        // Any name outside the seven constants, for example a lower-case "s", leaves retval null
        // and ends up here.
        if (retval == null) {
            throw new IllegalArgumentException(
                "Could not map an AtbgInterpretativeCategoryBO with name \"" +
                interpretativeCategoryName + 
                "\" to a RenAesTherapeuticInterpretation"
            );
        }
        return retval;
    }

}
