// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of breakpoint sets.
package com.melvetor.microbio.antibiogram.ds.breakpoint;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.breakpoint.AtbgBreakpointSetVO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;

import java.util.List;

/**
 * The breakpoint sets of the guidelines: list, create and delete them, and set their values.
 */
public interface AtbgBreakpointSetVOBS {

    List<AtbgBreakpointSetVO> getBreakpointSetList(AtbgGuidelineVO guideline) throws DSException;

    AtbgBreakpointSetVO createBreakpointSet(AtbgGuidelineVO guideline, VOId taxonId, VOId drugId, VOId infectionSiteId,
            SubjectLocalisationWO subject) throws DSException;

    void deleteBreakpointSet(AtbgBreakpointSetVO breakpointSet, SubjectLocalisationWO subject) throws DSException;

    /**
     * Sets the MIC range of an interpretative category in a breakpoint set.
     */
    void createBreakpointValue(AtbgGuidelineVO guideline, AtbgBreakpointSetVO breakpointSet,
            AtbgInterpretativeCategoryVO category, double low, double high) throws DSException;
}
