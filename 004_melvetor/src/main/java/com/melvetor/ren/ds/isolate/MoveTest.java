/*
 * Wraps MoveTestStrategy.moveTest so that callers in the data service layer see only DS-level
 * exceptions. Each failure type thrown by the strategy is mapped onto one of these exceptions.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.bs.assay.MoveTestStrategy;
import com.melvetor.ren.bs.exception.InconsistentDataBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;

public class MoveTest {
	
	private MoveTestStrategy moveTestStrategy;

	/**
	 * The strategy is fixed at construction, and no setter replaces it later.
	 */
	public MoveTest(MoveTestStrategy moveTestStrategyIn) {
		this.moveTestStrategy = moveTestStrategyIn;
	}	
	
	public void moveTest(Assay oldAssay, Isolate newIsolate,
			Bench newBench, OrgModifier orgModifier,
			McFarlandUpdate mcFarlandOverride,
			OfflineResultInfo[] astResultOverrides) throws
			UpdateDSException, RenDSInternalException {
		
		try {
			moveTestStrategy.moveTest(oldAssay, newIsolate, newBench,
					orgModifier, mcFarlandOverride, astResultOverrides);
		} catch (RenSessionAuditBSException ex) {
			throw new RenDSInternalException(ex);
		} catch (InconsistentDataBSException ex) {
			// The data types carried by the business exception are copied onto the DS-level
			// exception, so callers can still tell which data was inconsistent.
			throw new InconsistentDataDSException(ex, ex
					.getDataTypes());
		} catch(SystemException ex){
			// Any SystemException not caught by the two clauses above becomes an
			// UpdateDSException.
			throw new UpdateDSException(ex);
		}
		catch (RuntimeException ex) {
			// Unchecked exceptions from the strategy are also reported as internal errors instead
			// of propagating as they are.
			throw new RenDSInternalException(ex);
		}
		
	}

}
