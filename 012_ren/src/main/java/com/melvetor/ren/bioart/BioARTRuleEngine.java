package com.melvetor.ren.bioart;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bioart.action.BioARTActionConfiguration;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/******************************************************************************
 * The Rule Engine is the main class to be used in the Rule Engine.
 *    - Gather necessary configuration
 *    - Gather necessary services (set as impl in the BioARTBSLookup)
 *    - Disperse to sub-rules for Execution
 ******************************************************************************/
public class BioARTRuleEngine {


	protected static final CommonLogger logger = new CommonLogger(BioARTRuleEngine.class);
	protected BioARTConfigDA bioARTConfigDA;
	private BioARTBSLookup bioArtBSLookup;

	/**
	 * Main Entry for the Rule Engine
	 *
	 * @param isolate
	 * 			the isolate to check the rules on
	 * @param actionConfig
	 * 			the configuration for the various actions the rule engine can take
	 * @param ruleType
	 * 			the type of rule for execution
	 * @return
	 * 			a container of the outcome of the execution
	 */
	public RuleEngineResult executeRules(Isolate isolate, BioARTActionConfiguration actionConfig, int ruleType) {
		// A new result is made for each call. The QC path and the empty-rules path both return it
		// untouched.
		RuleEngineResult result = new RuleEngineResult();

		// Fetch the active and inactive-with-comment rules from the DB
		List<BioARTRule> rules = bioARTConfigDA.getRulesByStatus(RuleStatusEnum.ACTIVE, RuleStatusEnum.INACTIVE_WITH_COMMENT);

		// Determine if this is a QC isolate (skip rule engine if true)
		if (!isolate.isQCIsolate() && rules.size() != 0)
		{
			// Rules run in the order the DA returns them. Order matters: later actions see isolate
			// changes made by earlier ones, and only the first AOL label reaches the isolate.
			// Every fetched rule is initialized, even one that never matches.
			for (BioARTRule rule : rules) {

				// Initialize each rule with the current BioARTBSLookup
				rule.initialize(bioArtBSLookup);

				// Execute the appropriate type of BioART rule
				if (rule.containsActionsWithExecuteTime(ruleType) && rule.isMet(isolate)) {

					if (rule.containsAOLAction()) {

						// Records the rule number, separating rules without an AOL code
						if (rule.getAOLCode()==null) {
							// Rule numbers are stored as strings, once per matching rule, before
							// the rule executes. A rule with several AOL actions is listed once.
							result.getAolRulesWithoutCode().add("" + rule.getRuleNumber());
						} else {
							result.getAOLRules().add("" + rule.getRuleNumber());
						}

					}

					// ruleType is passed through unchanged, along with the same result for every
					// rule.
					rule.execute(isolate, result, actionConfig, ruleType);
				}
			}
			return result;
		} else {
			// If isQCIsolate() or rules.size == 0 then return an empty result
			return result;
		}

	}

	/**
	 * Interface used to set the implementation for all lookups in BioART rule engine
	 *
	 * @param bioArtBSLookup
	 * 			the lookup used by the rules
	 */
	public void setBioARTBSLookup(BioARTBSLookup bioArtBSLookup) {
		// This must be set before executeRules, because every rule is initialized with it.
		this.bioArtBSLookup = bioArtBSLookup;
	}

	public void setBioARTConfigDA(BioARTConfigDA bioARTConfigDA) {
		this.bioARTConfigDA = bioARTConfigDA;
	}

}
