/*
 * Finds temporary isolates that an update request makes obsolete and deletes them through the
 * isolate service. getObsoleteTemporaryIsolateIds queries a new cassette data-access object and
 * wraps each isolate id in an IsolateIdWrapper inside a HashSet. deleteObsoleteTemporaryIsolates
 * removes one wrapper at a time, so the caller loops over the set. setIsolateBS must be called
 * before any deletion.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AspectAdvisedTemporaryIsolateCleanupHelper {

	private IsolateBS isolateBS;

	public void deleteObsoleteTemporaryIsolates(final IsolateIdWrapper wrapper) throws DeleteBSException {
		isolateBS.deleteObsoleteTemporaryIsolate(wrapper);
	}

	public Set<IsolateIdWrapper> getObsoleteTemporaryIsolateIds(final UpdateCassetteRequest request) {
		Set<IsolateIdWrapper> obsoleteIsolateHandles = new HashSet<IsolateIdWrapper>();
		CassetteDA cassetteDA = new CassetteDAImpl();
		List<Isolate> obsoletes = cassetteDA.findObsoleteTemporaryIsolates(request);
		for (Isolate isolate : obsoletes) {
			obsoleteIsolateHandles.add(new IsolateIdWrapper(isolate.getId()));
		}
		return obsoleteIsolateHandles;
	}

	public void setIsolateBS(final IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}
}
