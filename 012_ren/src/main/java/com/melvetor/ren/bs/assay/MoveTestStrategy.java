package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Moves a source test, held by the implementation, to a target assay. validateTarget reports an
 * unusable target by throwing SystemException.
 */
public interface MoveTestStrategy {

	/**
	 * Checks that the source test can be moved to the given target.
	 */
	public void validateTarget(Isolate targetIsolate, Assay targetAssay) throws SystemException;
	/**
	 * Move source test to target assay.
	 */
    public void moveTest(Assay target,
            			 Isolate destIsolate,
            			 Bench destBench,
            			 OrgModifier orgToAdd,
						 McFarlandUpdate newMcFarlandUpdate,
						 OfflineResultInfo[] offlineResultInfo) throws SystemException;

}
