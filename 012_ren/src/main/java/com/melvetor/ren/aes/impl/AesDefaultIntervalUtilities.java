/*
 * Compares result intervals by their min and max scale indices only.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.common.AesDefaultIntervalWO;
import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.ResultIntervalVO;

public class AesDefaultIntervalUtilities
{
    /**
     * Each side is wrapped in a ResultIntervalVO, so the comparison uses the same index rule as
     * the overload below.
     */
    public static boolean equals(AesDefaultIntervalWO lhs, AesDefaultIntervalWO rhs)
    {
        return equals(new ResultIntervalVO(lhs), new ResultIntervalVO(rhs));
    }
    
    public static boolean equals(ResultInterval lhs, ResultInterval rhs)
    {
        boolean retval = false;
        // The same reference, including two nulls, is equal; exactly one null is not.
        if (lhs == rhs)
        {
            retval = true;
        }
        else if (lhs == null || rhs == null)
        {
            retval = false;
        }
        else
        {
            retval = lhs.getIndexOfMaxValueInScale() == rhs.getIndexOfMaxValueInScale()
            && lhs.getIndexOfMinValueInScale() == rhs.getIndexOfMinValueInScale();
        }
        return retval;
    }
}
