/*
 * Orders QC well results by the physical well number of their analysis ID result, ascending; for
 * example wells 7 and 3 give a positive value, so well 3 sorts first.
 */
package com.melvetor.ren.reporting.extractor.qclabreport;

import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.common.value.isolate.IDQCWellResultInfo;

import java.util.Comparator;

public class DefaultQCWellResultInfoComparator implements Comparator {

    @Override
    public int compare(final Object o1, final Object o2) {
        // A null item, or an item without an analysis result, compares as equal to any other item.
        if ((o1 == null) || (o2 == null)) {
            return 0;
        }
        final IDWellResultInfo resultA = ((IDQCWellResultInfo) o1).getAnalysisIDResult();
        final IDWellResultInfo resultB = ((IDQCWellResultInfo) o2).getAnalysisIDResult();
        if ((resultA == null) || (resultB == null)) {
            return 0;
        }
        return resultA.getPhysicalWellNumber() - resultB.getPhysicalWellNumber();
    }

}
