/*
 * Holds a MIC interval as a pair of indices into a drug's MIC scale, taken either from an AES
 * interval or given directly; both constructors assert that the minimum index does not exceed the
 * maximum, and equality compares only the class and the two indices.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.common.AesDefaultIntervalWO;
import com.melvetor.ren.aes.util.RenAssert;

public class RenAesMICIntervalImpl {

	private int minIndex;
	private int maxIndex;
	
	public RenAesMICIntervalImpl(AesDefaultIntervalWO source) {
        RenAssert.assertNotNull("Source interval should not be null" , source);
		this.minIndex = source.getIndexOfMinValueInScale();
		this.maxIndex = source.getIndexOfMaxValueInScale();

        // The indices are copied from the source before this check, so a reversed source interval
        // fails the assertion rather than being swapped.
        RenAssert.assertTrue("Min is greater than maxIndex" , minIndex <= maxIndex);
	}
	public RenAesMICIntervalImpl(int minIndex, int maxIndex) {
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
		RenAssert.assertTrue("Min is greater than maxIndex" , minIndex <= maxIndex);
	}

	public int getMaximumIndex()
	{
		return this.maxIndex;
	}
	
	public int getMinimumIndex()
	{
		return this.minIndex;
	}

	public String getDisplayableString()
	{
		// For a minimum index of 2 and a maximum of 5 this gives "] 2, 5 ]"; the numbers are scale
		// positions, not MIC concentrations.
		String retval = "] " + this.getMinimumIndex() + ", " + this.getMaximumIndex() + " ]";
		
		return retval;
	}

    @Override
    public boolean equals(Object rhs) {
        boolean retval = rhs != null && getClass() == rhs.getClass();
        if (retval) {
            retval = getMinimumIndex() == ((RenAesMICIntervalImpl)rhs).getMinimumIndex() &&
                    getMaximumIndex() == ((RenAesMICIntervalImpl)rhs).getMaximumIndex();
        }
        return retval;
    }
}
