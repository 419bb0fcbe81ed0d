// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): the dilution scale of a drug.
package com.melvetor.microbio.antibiogram.vo.computation;

import java.io.Serializable;

/**
 * The dilution scale of a drug: the MIC values in ascending order; result intervals index into it.
 */
public class AtbgScale implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float[] scale;

    public AtbgScale(float[] scale) {
        this.scale = scale.clone();
    }

    public float[] getScale() {
        return scale.clone();
    }
}
