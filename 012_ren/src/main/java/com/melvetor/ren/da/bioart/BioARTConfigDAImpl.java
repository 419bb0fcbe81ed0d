/*
 * Sits in front of BioARTConfigNoCacheDAImpl and keeps its rules in memory. A TreeSet cache is
 * loaded lazily on the first read while isCacheStale is set. Reads are filtered copies of that
 * set. Single-rule writes go to the store first and then patch the cache in place. Bulk deletes
 * clear the cache and mark it stale so the next read reloads from the store. Queries by coded
 * comment or alternate organism label, rule numbering and AST message deletion pass straight
 * through.
 */
package com.melvetor.ren.da.bioart;

import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.codedcomment.CodedComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.ArrayUtils;

/**
 * Caches the rules retrieved through BioARTConfigNoCacheDAImpl.
 */

public class BioARTConfigDAImpl implements BioARTConfigDA {

	private BioARTConfigNoCacheDAImpl da = new BioARTConfigNoCacheDAImpl();
	/**
	 * Because this is a TreeSet, membership and removal follow BioARTRule's ordering rather than
	 * object identity.
	 */
	private Set<BioARTRule> ruleCacheSet = new TreeSet<BioARTRule>();
	/**
	 * Starts true so the first read loads the cache. Only a successful reload sets it false.
	 */
	private boolean isCacheStale = true;

	public BioARTConfigDAImpl() {
		super();
	}

	@Override
	public synchronized List<BioARTRule> getRules() {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		// A copy is returned, so callers cannot change the cache through the list.
		List<BioARTRule> result = new ArrayList<BioARTRule>( ruleCacheSet );
		return result;
	}
	
	@Override
	public List<BioARTRule> getCustomRules() {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		return filterRules( ruleCacheSet, RuleTypeEnum.CUSTOM );
	}
	
	@Override
	public List<BioARTRule> getLocalRules() {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		return filterRules( ruleCacheSet, RuleTypeEnum.LOCAL );
	}

	@Override
	public List<BioARTRule> getPredefinedRules() {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		return filterRules( ruleCacheSet, RuleTypeEnum.PREDEFINED );
	}

	@Override
	public synchronized List<BioARTRule> getActiveRules() {
		return getRulesByStatus( RuleStatusEnum.ACTIVE );
	}
	
	@Override
	public synchronized List<BioARTRule> getRulesByStatus( RuleStatusEnum... statuses ) {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		List<BioARTRule> ruleList = new ArrayList<BioARTRule>();
		for ( BioARTRule rule : ruleCacheSet ) {
			// Passing no statuses yields an empty list.
			if ( ArrayUtils.contains( statuses, rule.getStatus() ) ) {
				ruleList.add( rule );
			}
		}
		return ruleList;
	}

	@Override
	public synchronized int getNextAvailableRuleNumber( RuleTypeEnum ruleType ) {
		// Not cached; the store is asked on every call.
		return da.getNextAvailableRuleNumber( ruleType );
	}
	
	@Override
	public synchronized BioARTRule getRule( int ruleNumber ) {
		// Load cache on demand
		if ( isCacheStale ) {
			reloadCache();
		}
		
		// Linear scan that returns null when no cached rule has that number.
		for ( BioARTRule rule : ruleCacheSet ) {
			if ( rule.getRuleNumber() == ruleNumber ) {
				return rule;
			}
		}
		return null;
	}

	@Override
	public synchronized void saveRule( BioARTRule newRule ) {
		da.saveRule( newRule );
		// The rule is removed before being re-added because a TreeSet keeps an existing equal
		// element instead of replacing it. A rule saved as DELETED is dropped from the cache, so
		// reads stop returning it.
		ruleCacheSet.remove( newRule );
		if ( !newRule.getStatus().equals( RuleStatusEnum.DELETED ) ) {
			ruleCacheSet.add( newRule );
		}
	}

	@Override
	public synchronized BioARTRule mergeRule( BioARTRule newRule ) {
		BioARTRule savedRule = da.mergeRule( newRule );
		// Removal uses the argument, while the merged object returned by the store is what gets
		// cached and returned.
		ruleCacheSet.remove( newRule );
		ruleCacheSet.add( savedRule );
		return savedRule;
	}

	@Override
	public synchronized void deleteAllRules() {
		da.deleteAllRules();
		ruleCacheSet.clear();
	}

	@Override
	public void deleteRules( RuleTypeEnum ruleType ) {
		da.deleteRules( ruleType );
		invalidateRuleCache();
	}
	
	private void invalidateRuleCache() {
		// The next read of any cached query reloads from the store.
		ruleCacheSet.clear();
		isCacheStale = true;
	}
	
	@Override
	public synchronized void deleteRule( BioARTRule deletedRule ) {
		ruleCacheSet.remove( deletedRule );
		da.deleteRule( deletedRule );
	}

	private synchronized List<BioARTRule> filterRules( Collection<BioARTRule> listIn, RuleTypeEnum ruleType ) {
		List<BioARTRule> filteredRules = new ArrayList<BioARTRule>();
		for ( BioARTRule rule : listIn ) {
			if ( ruleType.equals( rule.getRuleType() ) ) {
				filteredRules.add( rule );
			}
		}
		return filteredRules;
	}

	private synchronized void reloadCache() {
		List<BioARTRule> rules = da.getRules();
		// A null result leaves both the cache and the stale flag untouched, so the next read tries
		// again.
		if ( rules == null ) {
			return;
		}
		ruleCacheSet.clear();
		for ( BioARTRule rule : rules ) {
			ruleCacheSet.add( rule );
		}
		isCacheStale = false;
	}

	@Override
	public void resetRuleCache() {
		// Reloads immediately instead of only marking the cache stale.
		reloadCache();
	}

	@Override
	public List<BioARTRule> getRulesWithCodedComment( CodedComment codedComment ) {
		// These lookups read the store directly and never touch the cache.
		return da.getRulesWithCodedComment( codedComment );
	}

	@Override
	public List<BioARTRule> getRulesWithAlternateOrganismLabel(
			AlternateOrganismLabel aol ) {
		return da.getRulesWithAlternateOrganismLabel( aol );
	}

	@Override
	public int deleteAllFromAstAnalysisMessageTable() {
		return da.deleteAllFromAstAnalysisMessageTable();
	}
	
	@Override
	public void deleteRulesBeforeImport( RuleTypeEnum ruleType ) {
		da.deleteRulesBeforeImport( ruleType );
		invalidateRuleCache();
	}
}
