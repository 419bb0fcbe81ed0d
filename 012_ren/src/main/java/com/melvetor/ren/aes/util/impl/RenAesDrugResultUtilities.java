package com.melvetor.ren.aes.util.impl;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.InterpretativeCategoryRange;

/**
 * Define a specific equals method for the interpretative category range.
 * This method will behave following the rules:
 *  - two null values always returns true.
 *  - If the first parameter is null, the method will always return false.
 *  - Else it will return the same value than the equals method of the interpretative category range.
 */
public class RenAesDrugResultUtilities {
    /**
     * Test the equality of two InterpretativeCategoryRange. null is set to be equals to null value.
     * 
     * @param lhs interpretative category range
     * @param rhs interpretative category range
     * @return true if both interpretative category range are strictly equals (including null), false otherwise
     */
    public static boolean equals(InterpretativeCategoryRange lhs, InterpretativeCategoryRange rhs) {
        boolean retval = false;
        // Reference equality covers both arguments being null and the same instance being passed
        // twice.
        if (lhs == rhs) {
            retval = true;
        } else if (lhs != null) {
            // Here lhs is not null. If lhs is null and rhs is not, retval stays false. A null rhs
            // is judged by InterpretativeCategoryRange.equals.
            retval = lhs.equals(rhs);
        }
        return retval;
    }

    /**
     * Test the equality of two ResultInterval. null is set to be equals to null value.
     * 
     * @param lhs result interval
     * @param rhs result interval
     * @return true if both result intervals have the same min and max indexes in scale (or are both null), false otherwise
     */
    public static boolean equals(ResultInterval lhs, ResultInterval rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }

        if (lhs == null || rhs == null) {
            return false;
        }

        // Only the two scale indexes are compared and other fields are ignored. For example, min 2
        // and max 5 matches any interval with min 2 and max 5.
        boolean retval = lhs.getIndexOfMinValueInScale() == rhs.getIndexOfMinValueInScale() && lhs.getIndexOfMaxValueInScale() == rhs.getIndexOfMaxValueInScale();
        return retval;
    }
}
