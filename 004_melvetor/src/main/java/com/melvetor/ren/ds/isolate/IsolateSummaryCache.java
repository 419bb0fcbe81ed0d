/*
 * Invalidates the isolate summary cache for non-null isolates that are active, committed and not
 * QC isolates, leaving others cached; the data source goes to the base class.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.listener.DataSource;

public class IsolateSummaryCache extends BaseIsolateSummaryCache {

    public IsolateSummaryCache(DataSource isolateSummaryDataSource) {
        super(isolateSummaryDataSource);
    }

	@Override
	protected boolean shouldInvalidateCache(Isolate isolate) {
		if (isolate == null) {
			return false;
		}
        boolean retval = isolate.isActive() && isolate.isCommitted() && ! isolate.isQCIsolate();
		return retval;
	}

}
