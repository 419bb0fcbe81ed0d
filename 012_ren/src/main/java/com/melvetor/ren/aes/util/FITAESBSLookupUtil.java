package com.melvetor.ren.aes.util;

import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.microbio.antibiogram.ds.LockDS;
import com.melvetor.microbio.antibiogram.ds.breakpoint.AtbgBreakpointSetVOBS;
import com.melvetor.microbio.antibiogram.ds.common.reagent.AtbgDrugVOBS;
import com.melvetor.microbio.antibiogram.ds.document.AtbgGuidelineVOBS;
import com.melvetor.microbio.antibiogram.ds.result.AtbgInterpretativeCategoryVOBS;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;

/**
 * Extends AESBSLookupUtil to reach the protected getBS and to share its static state and
 * initialisation.
 */
public class FITAESBSLookupUtil extends AESBSLookupUtil {

    // /////////////////////////////////////////////////////////////////////////
    // AES PARAMETER SET BS
    // /////////////////////////////////////////////////////////////////////////

    /**
     * @return the AesParameterSetVOBS objects
     */
    public static AesParameterSetVOBS getParameterSetVOBS() {
        // Alias for the inherited getAesParameterSetVOBS.
        return getAesParameterSetVOBS();
    }

    // /////////////////////////////////////////////////////////////////////////
    // AES BREAKPOINT BS
    // /////////////////////////////////////////////////////////////////////////

    /**
     * @return the AtbgBreakpointSetVOBS
     */
    public static AtbgBreakpointSetVOBS getAtbgBreakpointSetVOBS() {
        return getBS(AtbgBreakpointSetVOBS.class);

    }

    // /////////////////////////////////////////////////////////////////////////
    // AES DRUG BS
    // /////////////////////////////////////////////////////////////////////////

    /**
     * @return the classification infection site BS
     */
    public static AtbgInfectionSiteVOBS getAtbgInfectionSiteVOBS() {
        // Static methods are hidden, not overridden. The explicit class qualifier calls the parent
        // method; an unqualified call here would call this method again and never return.
        return AESBSLookupUtil.getAtbgInfectionSiteVOBS();
    }

    /**
     * @return the AtbgGuidelineVOBS
     */
    public static AtbgGuidelineVOBS getAtbgGuidelineVOBS() {
        return getBS(AtbgGuidelineVOBS.class);
    }

    /**
     * @return the AtbgDrugVOBS
     */
    public static AtbgDrugVOBS getAtbgDrugVOBS() {
        // Fully qualified for the same reason as getAtbgInfectionSiteVOBS: an unqualified call
        // would recurse into this method.
        return com.melvetor.ren.aes.util.AESBSLookupUtil.getAtbgDrugVOBS();
    }

    /**
     * gets the LockDS
     * 
     * @return the bean implementing the LockDS
     */
    public static LockDS getLockDS() {
        return getBS(LockDS.class);
    }

    /**
     * Returns the bean
     * 
     * @return the bean implementing the AtbgInterpretativeCategoryVOBS
     */
    public static AtbgInterpretativeCategoryVOBS getInterpretrativeCategoryDS() {
        // Returns the AtbgInterpretativeCategoryVOBS bean despite the DS in the method name.
        return getAtbgInterpretativeCategoryVOBS();
    }

}
