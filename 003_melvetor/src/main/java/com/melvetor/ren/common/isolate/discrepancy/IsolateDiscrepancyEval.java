/*
 * Offers two evaluations through one shared instance. From an Isolate it combines the ID-organism
 * check of IdOrganismDiscrepancyEval with the presence of recorded download conflicts. From an
 * IsolateInfo it checks only the downloaded organisms, so its ID-organism flag is always false.
 */
package com.melvetor.ren.common.isolate.discrepancy;

import com.melvetor.ren.common.isolate.IsolateUtil;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Tells what disagrees in an isolate: its organism against its identification, and the organism
 * or offline tests downloaded from the LIS against the isolate.
 */
public final class IsolateDiscrepancyEval {

	private static final IsolateDiscrepancyEval INSTANCE = new IsolateDiscrepancyEval();

	private IsolateDiscrepancyEval() {
	}

	/**
	 * @return the evaluator
	 */
	public static IsolateDiscrepancyEval get() {
		return INSTANCE;
	}

	/**
	 * @param isolate an isolate
	 * @return what disagrees in it
	 */
	public IsolateDiscrepancyResult evaluate(Isolate isolate) {
		boolean idOrganism = IdOrganismDiscrepancyEval.get().evaluate(isolate);
		// A conflict recorded for either the organism or the offline tests is enough.
		boolean download = isolate.getBciDownloadOrganismConflict() != null || isolate.getBciDownloadOfflineTestConflict() != null;
		return new IsolateDiscrepancyResult(idOrganism, download);
	}

	/**
	 * @param isolateInfo the value object of an isolate
	 * @return what disagrees in it: a valid, unexpired downloaded organism other than the organism
	 *         of the isolate
	 */
	public IsolateDiscrepancyResult evaluate(IsolateInfo isolateInfo) {
		boolean download = false;
		if (isolateInfo.getBciOrganismInfo() != null) {
			for (BCIOrganismInfo bciOrganism : isolateInfo.getBciOrganismInfo()) {
				// Invalid, expired or organism-less downloads are ignored. One remaining mismatch
				// is enough, and a null isolate organism never counts as a mismatch.
				if (bciOrganism.isValid() && !bciOrganism.isExpired() && bciOrganism.getOrganismInfo() != null
						&& IsolateUtil.isOrganismCodeMismatch(isolateInfo.getIsolateOrganism(), bciOrganism.getOrganismInfo().getOrgCode())) {
					download = true;
				}
			}
		}
		// With no downloaded organisms, both flags are false and the result is not discrepant.
		return new IsolateDiscrepancyResult(false, download);
	}
}
