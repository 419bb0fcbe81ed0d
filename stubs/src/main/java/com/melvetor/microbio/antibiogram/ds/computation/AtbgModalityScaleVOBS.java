// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the value-object service of dilution scales.
package com.melvetor.microbio.antibiogram.ds.computation;

import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.vo.computation.AtbgScale;

/**
 * The dilution scales of the drugs.
 */
public interface AtbgModalityScaleVOBS {

    /**
     * @return the scale of the drug, or null when it has none
     */
    AtbgScale getDrugScale(String drugMnemo) throws DSException;
}
