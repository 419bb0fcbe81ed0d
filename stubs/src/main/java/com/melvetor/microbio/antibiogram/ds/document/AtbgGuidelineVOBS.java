// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of guidelines.
package com.melvetor.microbio.antibiogram.ds.document;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

/**
 * The guidelines of the knowledge base.
 */
public interface AtbgGuidelineVOBS {

    /**
     * @return a new guideline with the name, copied from the given one
     */
    AtbgGuidelineVO createGuideline(AtbgGuidelineVO basedOn, String name) throws DSException;
}
