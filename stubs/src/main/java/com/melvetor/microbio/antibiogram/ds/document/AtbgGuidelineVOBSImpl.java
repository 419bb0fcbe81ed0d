// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the guidelines, held in memory.
package com.melvetor.microbio.antibiogram.ds.document;

import com.melvetor.microbio.antibiogram.ds.breakpoint.AtbgBreakpointSetVOBSImpl;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The guidelines the stand-in expert system is configured with and those created since. A new
 * guideline takes the next free key and a copy of the breakpoint sets of the one it is based on.
 */
public class AtbgGuidelineVOBSImpl implements AtbgGuidelineVOBS {

    private final List<AtbgGuidelineVO> guidelines;
    private final AtbgBreakpointSetVOBSImpl breakpointSets;

    public AtbgGuidelineVOBSImpl(List<AtbgGuidelineVO> guidelines, AtbgBreakpointSetVOBSImpl breakpointSets) {
        this.guidelines = new ArrayList<AtbgGuidelineVO>(guidelines);
        this.breakpointSets = breakpointSets;
    }

    @Override
    public synchronized AtbgGuidelineVO createGuideline(AtbgGuidelineVO basedOn, String name) {
        int key = 1;
        for (AtbgGuidelineVO guideline : guidelines) {
            key = Math.max(key, guideline.getKey() + 1);
        }
        AtbgGuidelineVO created = new AtbgGuidelineVO(key, name);
        guidelines.add(created);
        if (basedOn != null) {
            breakpointSets.copyBreakpointSets(basedOn, created);
        }
        return created;
    }
}
