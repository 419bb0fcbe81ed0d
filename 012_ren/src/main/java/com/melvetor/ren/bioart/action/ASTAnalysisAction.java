/*
 * Copies this action's set of AST analysis messages onto an isolate when a satisfied rule runs it
 * on ruleset 0, skipping messages the isolate already holds. It does not call addExecutedAction,
 * so wasActionTypeFired does not report it.
 */
package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.ast.ASTAnalysisMessage;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.Set;

/**
 * Adds AST analysis messages to an Isolate when the Rule has been satisfied.
 **/
public class ASTAnalysisAction extends BioARTAction {

    /**
     * Both constructors leave this null, so it must be set through the setter before executeAction
     * runs.
     */
    private Set<ASTAnalysisMessage> astAnalysisMessages;

    public ASTAnalysisAction() {
	//Default Constructor
    }

    public ASTAnalysisAction(long id) {
	super(id);
    }

    @Override
    public void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup) {
        for (ASTAnalysisMessage astAnalysisMessage : this.astAnalysisMessages) {
            // The contains check relies on ASTAnalysisMessage equality, so a message added by an
            // earlier rule is not added twice.
            if (!isolate.getAstAnalysisMessages().contains(astAnalysisMessage)) {
                isolate.getAstAnalysisMessages().add(astAnalysisMessage);
            }
        }
    }

    @Override
	public boolean shouldExecuteOnRuleset(int rulesetToExecute) {
		// Only ruleset 0 runs this action; any other value, such as 2, returns false.
		return 0 == rulesetToExecute ? true : false;
	}

    public Set<ASTAnalysisMessage> getAstAnalysisMessages() {
        return astAnalysisMessages;
    }

    public void setAstAnalysisMessages(Set<ASTAnalysisMessage> astAnalysisMessages) {
        this.astAnalysisMessages = astAnalysisMessages;
    }
}
