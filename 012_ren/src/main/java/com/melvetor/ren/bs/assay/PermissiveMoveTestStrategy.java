package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.logging.Logger;

import org.apache.commons.lang.ObjectUtils;

/**
 * Implements strategy to move tests from one isolate to another without doing additional checks.
 */
public class PermissiveMoveTestStrategy extends AbstractMoveTestStrategy {

    private static final Logger logger = Logger.getLogger(PermissiveMoveTestStrategy.class.getName());

    @Override
    protected void additionalIsolateConsistencyChecks(Isolate srcIsolate, Isolate dstIsolate) throws UpdateBSException {
        // Moves go ahead without any isolate consistency checks beyond the base class.
        logger.fine("Checking Isolate Consistency with no extra restrictions.");
        // NOOP
    };

    @Override
    protected boolean handleBenchOverride(Isolate targetIsolate, Bench bench, Isolate sourceIsolate) {
        // The target always takes the given bench. Returning false means no further override
        // handling is requested.
        targetIsolate.setBench(bench);
        return false;
    };

    @Override
    protected boolean handleOrgModConsistency(Isolate targetIsolate, OrgModifier orgMod, Isolate sourceIsolate) throws RenSessionAuditBSException {
        OrgModifier targetOrgMod = targetIsolate.getAppliedOrganismQuantity();
        // apply the source orgmod to the destination isolate if they differ
        if (!ObjectUtils.equals(orgMod, targetOrgMod)) {
            updateOrgMod(targetIsolate, orgMod);
        }
        // no cascade criteria met in this strategy no force upstream
        // orgmod update.
        return false;

    };

}
