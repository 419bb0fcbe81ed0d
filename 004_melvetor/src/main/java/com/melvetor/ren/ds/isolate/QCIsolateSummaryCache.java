/*
 * A summary cache for QC isolates: the base cache is invalidated only for an isolate that is QC,
 * active and committed, and never for a null isolate.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.listener.DataSource;

public class QCIsolateSummaryCache extends BaseIsolateSummaryCache {

	public QCIsolateSummaryCache(DataSource qcIsolateDataSource) {
		super(qcIsolateDataSource);
	}

	@Override
	protected boolean shouldInvalidateCache(final Isolate isolate) {
		if (isolate == null) {
			return false;
		}
		boolean retval = isolate.isQCIsolate() && isolate.isActive()
				&& isolate.isCommitted();
		return retval;
	}
}
