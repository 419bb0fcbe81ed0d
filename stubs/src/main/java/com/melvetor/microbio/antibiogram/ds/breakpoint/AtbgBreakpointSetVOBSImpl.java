// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the breakpoint sets, held in memory.
package com.melvetor.microbio.antibiogram.ds.breakpoint;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.microbio.antibiogram.vo.VOId;
import com.melvetor.microbio.antibiogram.vo.breakpoint.AtbgBreakpointSetVO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The breakpoint sets created in the stand-in expert system, each with the MIC range (low, high)
 * of its interpretative categories, by category key. A new set takes the next free key.
 */
public class AtbgBreakpointSetVOBSImpl implements AtbgBreakpointSetVOBS {

    private final List<AtbgBreakpointSetVO> sets = new ArrayList<AtbgBreakpointSetVO>();
    private final Map<Integer, Map<String, double[]>> values = new HashMap<Integer, Map<String, double[]>>();
    private int lastKey;

    @Override
    public synchronized List<AtbgBreakpointSetVO> getBreakpointSetList(AtbgGuidelineVO guideline) {
        return getBreakpointSetList(guideline.getKey());
    }

    /**
     * @return the breakpoint sets of the guideline with the key
     */
    public synchronized List<AtbgBreakpointSetVO> getBreakpointSetList(int guidelineKey) {
        List<AtbgBreakpointSetVO> found = new ArrayList<AtbgBreakpointSetVO>();
        for (AtbgBreakpointSetVO set : sets) {
            if (set.getGuideline().getKey() == guidelineKey) {
                found.add(set);
            }
        }
        return found;
    }

    @Override
    public synchronized AtbgBreakpointSetVO createBreakpointSet(AtbgGuidelineVO guideline, VOId taxonId, VOId drugId,
            VOId infectionSiteId, SubjectLocalisationWO subject) {
        AtbgBreakpointSetVO created = new AtbgBreakpointSetVO(++lastKey, guideline, taxonId, drugId, infectionSiteId);
        sets.add(created);
        values.put(Integer.valueOf(created.getKey()), new LinkedHashMap<String, double[]>());
        return created;
    }

    @Override
    public synchronized void deleteBreakpointSet(AtbgBreakpointSetVO breakpointSet, SubjectLocalisationWO subject)
            throws DSException {
        if (!sets.remove(breakpointSet)) {
            throw new DSException("No breakpoint set has the key " + breakpointSet.getKey());
        }
        values.remove(Integer.valueOf(breakpointSet.getKey()));
    }

    @Override
    public synchronized void createBreakpointValue(AtbgGuidelineVO guideline, AtbgBreakpointSetVO breakpointSet,
            AtbgInterpretativeCategoryVO category, double low, double high) throws DSException {
        Map<String, double[]> setValues = values.get(Integer.valueOf(breakpointSet.getKey()));
        if (setValues == null || breakpointSet.getGuideline().getKey() != guideline.getKey()) {
            throw new DSException("No breakpoint set has the key " + breakpointSet.getKey() + " in guideline "
                    + guideline.getName());
        }
        if (low > high) {
            throw new DSException("The low MIC " + low + " is above the high MIC " + high);
        }
        setValues.put(category.getKey(), new double[] {low, high});
    }

    /**
     * Copies the breakpoint sets of a guideline, with their values, into another guideline.
     */
    public synchronized void copyBreakpointSets(AtbgGuidelineVO from, AtbgGuidelineVO to) {
        for (AtbgBreakpointSetVO set : getBreakpointSetList(from.getKey())) {
            AtbgBreakpointSetVO copy = createBreakpointSet(to, set.getTaxonId(), set.getDrugId(), set.getInfectionSiteId(), null);
            for (Map.Entry<String, double[]> value : values.get(Integer.valueOf(set.getKey())).entrySet()) {
                values.get(Integer.valueOf(copy.getKey())).put(value.getKey(), value.getValue().clone());
            }
        }
    }
}
