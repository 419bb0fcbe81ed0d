// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the interpretative categories, held in memory.
package com.melvetor.microbio.antibiogram.ds.result;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The interpretative categories the stand-in expert system is configured with; the susceptible,
 * resistant and suppressed ones are those named S, R and X.
 */
public class AtbgInterpretativeCategoryVOBSImpl implements AtbgInterpretativeCategoryVOBS {

    private final List<AtbgInterpretativeCategoryVO> categories;

    public AtbgInterpretativeCategoryVOBSImpl(List<AtbgInterpretativeCategoryVO> categories) {
        this.categories = new ArrayList<AtbgInterpretativeCategoryVO>(categories);
    }

    @Override
    public String getSusceptibleKey() throws DSException {
        return keyOf("S");
    }

    @Override
    public String getResistantKey() throws DSException {
        return keyOf("R");
    }

    @Override
    public String getSuppressedKey() throws DSException {
        return keyOf("X");
    }

    @Override
    public List<AtbgInterpretativeCategoryVO> getBreakpointInterpretativeCategoryList() {
        return new ArrayList<AtbgInterpretativeCategoryVO>(categories);
    }

    private String keyOf(String name) throws DSException {
        for (AtbgInterpretativeCategoryVO category : categories) {
            if (name.equals(category.getName())) {
                return category.getKey();
            }
        }
        throw new DSException("No interpretative category is named " + name);
    }
}
