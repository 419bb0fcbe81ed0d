// Stand-in for the expert system API (com.melvetor.aes): a range of interpretative categories (S, I, R...).
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.Objects;

/**
 * A range of interpretative categories, from the lowest to the highest category name, with the key
 * of the range. An unknown range has no categories.
 */
public class InterpretativeCategoryRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String lowInterpretativeCategoryName;
    private final String highInterpretativeCategoryName;
    private final boolean unknown;

    public InterpretativeCategoryRange(String key, String lowInterpretativeCategoryName,
            String highInterpretativeCategoryName, boolean unknown) {
        this.key = key;
        this.lowInterpretativeCategoryName = lowInterpretativeCategoryName;
        this.highInterpretativeCategoryName = highInterpretativeCategoryName;
        this.unknown = unknown;
    }

    public String getKey() {
        return key;
    }

    public String getLowInterpretativeCategoryName() {
        return lowInterpretativeCategoryName;
    }

    public String getHighInterpretativeCategoryName() {
        return highInterpretativeCategoryName;
    }

    public boolean isUnknown() {
        return unknown;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InterpretativeCategoryRange)) {
            return false;
        }
        InterpretativeCategoryRange rhs = (InterpretativeCategoryRange) other;
        return unknown == rhs.unknown && Objects.equals(key, rhs.key)
                && Objects.equals(lowInterpretativeCategoryName, rhs.lowInterpretativeCategoryName)
                && Objects.equals(highInterpretativeCategoryName, rhs.highInterpretativeCategoryName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, lowInterpretativeCategoryName, highInterpretativeCategoryName, Boolean.valueOf(unknown));
    }

    @Override
    public String toString() {
        return unknown ? "(unknown)" : "(" + lowInterpretativeCategoryName + ", " + highInterpretativeCategoryName + ")";
    }
}
