/*
 * Returns the outcome of a refresh: summaries of isolates that changed and handles of those
 * deleted. Both lists are held as given, with no copy.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import java.util.List;

public class IsolateRefreshResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private List<IsolateSummary> refreshedIsols;
    private List<BOHandle> deletedHandles;

    public IsolateRefreshResult(List<IsolateSummary> refreshedIsols, List<BOHandle> deletedHandles) {
        this.refreshedIsols = refreshedIsols;
        this.deletedHandles = deletedHandles;
    }
}
