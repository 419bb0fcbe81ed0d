// Stand-in for the expert system API (com.melvetor.aes): the value object of a result interval.
package com.melvetor.aes.vo.expert;

import com.melvetor.aes.common.AesDefaultIntervalWO;

/**
 * A result interval held by value: two intervals are equal when both indexes are.
 */
public class ResultIntervalVO implements ResultInterval {

    private static final long serialVersionUID = 1L;

    private final int indexOfMinValueInScale;
    private final int indexOfMaxValueInScale;

    public ResultIntervalVO(int indexOfMinValueInScale, int indexOfMaxValueInScale) {
        this.indexOfMinValueInScale = indexOfMinValueInScale;
        this.indexOfMaxValueInScale = indexOfMaxValueInScale;
    }

    public ResultIntervalVO(AesDefaultIntervalWO interval) {
        this(interval.getIndexOfMinValueInScale(), interval.getIndexOfMaxValueInScale());
    }

    @Override
    public int getIndexOfMinValueInScale() {
        return indexOfMinValueInScale;
    }

    @Override
    public int getIndexOfMaxValueInScale() {
        return indexOfMaxValueInScale;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResultIntervalVO)) {
            return false;
        }
        ResultIntervalVO rhs = (ResultIntervalVO) other;
        return indexOfMinValueInScale == rhs.indexOfMinValueInScale && indexOfMaxValueInScale == rhs.indexOfMaxValueInScale;
    }

    @Override
    public int hashCode() {
        return 31 * indexOfMinValueInScale + indexOfMaxValueInScale;
    }

    @Override
    public String toString() {
        return "]" + indexOfMinValueInScale + ", " + indexOfMaxValueInScale + "]";
    }
}
