package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.isolate.Isolate;

/**
 * Flags the Isolate with a BioART alert when the Rule has been satisfied.
 */
public class AlertAction extends BioARTAction {

	public AlertAction() {
		// Default constructor
	}

	public AlertAction(long id) {
		super(id);
	}

    @Override
    public void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup) {
        isolate.setBioARTAlert(true);
        // Registering the class lets callers ask wasActionTypeFired(AlertAction.class) after the
        // run.
        result.addExecutedAction(this);
    }

    @Override
    public boolean shouldExecuteOnRuleset(int rulesetToExecute) {
        // Runs only on ruleset 0, like the other actions except AutoPreliminaryAction.
        return rulesetToExecute == 0;
    }
}
