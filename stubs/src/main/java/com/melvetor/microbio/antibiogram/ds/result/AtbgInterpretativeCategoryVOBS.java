// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of interpretative categories.
package com.melvetor.microbio.antibiogram.ds.result;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.result.AtbgInterpretativeCategoryVO;

import java.util.List;

/**
 * The interpretative categories, and the keys of the susceptible, resistant and suppressed ones.
 */
public interface AtbgInterpretativeCategoryVOBS {

    String getSusceptibleKey() throws DSException;

    String getResistantKey() throws DSException;

    String getSuppressedKey() throws DSException;

    List<AtbgInterpretativeCategoryVO> getBreakpointInterpretativeCategoryList() throws DSException;
}
