// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the business service of the maker's guidelines.
package com.melvetor.microbio.antibiogram.bs.document;

import com.melvetor.microbio.antibiogram.bo.AtbgBreakpointCode;

import java.util.List;

/**
 * The business service of the guidelines.
 */
public interface AtbgBmxGuidelineBS {

    /**
     * @return the codes of the breakpoints of the guideline that are for another infection site
     *         than the default one
     */
    List<AtbgBreakpointCode> getNonDefaultInfectionSiteBreakpoints(int guidelineKey);
}
