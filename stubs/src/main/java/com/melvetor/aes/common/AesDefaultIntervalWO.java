// Stand-in for the expert system API (com.melvetor.aes): an interval of positions on a drug's dilution scale.
package com.melvetor.aes.common;

import java.io.Serializable;

/**
 * An interval of positions on a drug's dilution scale: from the minimum index to the maximum index.
 */
public class AesDefaultIntervalWO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int indexOfMinValueInScale;
    private final int indexOfMaxValueInScale;

    public AesDefaultIntervalWO(int indexOfMinValueInScale, int indexOfMaxValueInScale) {
        this.indexOfMinValueInScale = indexOfMinValueInScale;
        this.indexOfMaxValueInScale = indexOfMaxValueInScale;
    }

    public int getIndexOfMinValueInScale() {
        return indexOfMinValueInScale;
    }

    public int getIndexOfMaxValueInScale() {
        return indexOfMaxValueInScale;
    }

    @Override
    public String toString() {
        return "]" + indexOfMinValueInScale + ", " + indexOfMaxValueInScale + "]";
    }
}
