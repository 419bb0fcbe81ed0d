package com.melvetor.ren.da.bioart;

import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.codedcomment.CodedComment;

import java.util.List;

/**
 * DA for BioART rules.
 */
public interface BioARTConfigDA {

	public List<BioARTRule> getRules();

	public List<BioARTRule> getCustomRules();

	public List<BioARTRule> getLocalRules();

	public List<BioARTRule> getPredefinedRules();

	public List<BioARTRule> getActiveRules();

	/**
	 * In the caching implementation, a rule matches when its status equals any given status.
	 * Passing no statuses matches nothing.
	 */
	public List<BioARTRule> getRulesByStatus( RuleStatusEnum... ruleStatuses );
	
	public void saveRule( BioARTRule customRule );

	/**
	 * Returns the stored instance, which the cache keeps in place of the argument.
	 */
	public BioARTRule mergeRule( BioARTRule customRule );

	public void deleteRule( BioARTRule customRule );
	
	public int getNextAvailableRuleNumber( RuleTypeEnum ruleType );

	public void deleteAllRules();

	public BioARTRule getRule( int number );

	/**
	 * Reloads from storage at once instead of waiting for the cache to be marked stale.
	 */
	public void resetRuleCache();

	/**
	 * Delete all rules belonging to the given {@link RuleTypeEnum}.
	 */
	public void deleteRules( RuleTypeEnum ruleType );
	
	/**
	 * Returns all rules that contain the specified coded comment
	 */
	public List<BioARTRule> getRulesWithCodedComment( CodedComment codedComment );

	/**
	 * Returns all rules that contain the specified alternate organism label
	 */
	public List<BioARTRule> getRulesWithAlternateOrganismLabel(
			AlternateOrganismLabel alternateOrganismLabel );

	/**
	 * Deletes all messages from the AST analysis message table.
	 * 
	 * @return the number of messages.
	 */
	public int deleteAllFromAstAnalysisMessageTable();

	/**
	 * Delete rules belonging to the given {@link RuleTypeEnum} before an import.
	 */
	public void deleteRulesBeforeImport( RuleTypeEnum ruleType );
}
