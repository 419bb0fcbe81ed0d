/*
 * Compares an original bioART rule with its edited copy and records what changed as session audit
 * entries. auditChanges picks one path: a creation entry when there is no original, a deletion
 * entry when the status has just become DELETED, or otherwise separate entries for name, status,
 * condition and action differences. Conditions and actions are paired across the two rules by id
 * through HashMaps, and each pair is compared by its short display text. Every entry's comment is
 * the rule identity, such as "(43)ruleName", followed by " - " and a translated category label.
 */
package com.melvetor.ren.ds.bioart;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;
import com.melvetor.ren.ds.bioart.factory.BioARTActionInfoFactory;
import com.melvetor.ren.ds.bioart.factory.BioARTConditionInfoFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * After a bioART rule is created or modified, this class will save bioART rule audit records
 * through the session audit service.
 */
public class BioARTRuleAuditor {
		
	// category names: used as translation keys for the audit comment categories
	private static final String RULE_NAME_MODIFIED = "ruleNameModified";
	private static final String RULE_STATUS_MODIFIED = "ruleStatusModified";
	private static final String ACTION_CREATED = "actionCreated";
	private static final String ACTION_MODIFIED = "actionModified";
	private static final String ACTION_DELETED = "actionDeleted";	
	private static final String CONDITION_CREATED = "conditionCreated";
	private static final String CONDITION_MODIFIED = "conditionModified";
	private static final String CONDITION_DELETED = "conditionDeleted";
	
	/**
	 * Joins the rule identity and the translated category, giving comments such as "(43)ruleName -
	 * " followed by the translated label.
	 */
	protected static final String AUDIT_COMMENT_DELIMITER = " - ";
	
	/**
	 * Set once by the constructor and only read afterwards; a null oldRule is what marks a newly
	 * created rule in auditChanges.
	 */
	BioARTRule oldRule;
	BioARTRule newRule;
	private RenSessionAuditBS auditBS;
	private IAntibiotic antibioticBS;
	private OrganismBS organismBS;
	/**
	 * Null when the five-argument constructor is used; it is only passed on to the condition info
	 * factory in getTranslatedCondition.
	 */
	private KBAesParameterSetDA aesParameterSetDA;
	
	/**
	 * Delegates to the full constructor with no AES parameter set access.
	 */
	public BioARTRuleAuditor(BioARTRule newBioARTRule, BioARTRule originalRule, RenSessionAuditBS auditBS,
			IAntibiotic antibioticBS, OrganismBS organismBS) {
		this( newBioARTRule, originalRule, auditBS, antibioticBS, organismBS, null);
	}

	public BioARTRuleAuditor(BioARTRule newBioARTRule, BioARTRule originalRule, RenSessionAuditBS auditBS,
			IAntibiotic antibioticBS, OrganismBS organismBS, KBAesParameterSetDA aesParameterSetDA) {
		newRule = newBioARTRule;
		oldRule = originalRule;
		this.auditBS = auditBS;
		this.antibioticBS = antibioticBS;
		this.organismBS = organismBS;
		this.aesParameterSetDA = aesParameterSetDA;
	}
	
	private String buildCommentForAudit (BioARTRule rule) {
		return "(" + rule.getRuleNumber() + ")" + rule.getRuleName(); // producing something that looks like this: "(43)ruleName".
	}
	
	/**
	 * The branches are tested in order and only one runs. Only the first branch allows oldRule to
	 * be null, so the later branches expect both rules to be present.
	 */
	public void auditChanges() throws RenSessionAuditBSException {
		
		if (newRule != null && oldRule == null) {
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_CREATED, null, null, buildCommentForAudit(newRule));
		}
		else if (newRule.getStatus() == RuleStatusEnum.DELETED && oldRule.getStatus() != RuleStatusEnum.DELETED) {
			// Only a transition into DELETED is logged here, and it is labelled with the original
			// rule's identity. A rule that was already DELETED and is edited again falls through
			// to the field-by-field audit.
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_DELETED, null, null, buildCommentForAudit(oldRule));
		} 		
		else {
			
			// Reached both for ordinary edits and for changes to rules that were already deleted.
			auditRuleLevelChanges();				
		}
	}
		
	/**
	 * Fixes the order of the entries: name, then status, then conditions, then actions. Within
	 * conditions and within actions, deletions are logged before additions and modifications.
	 */
	private void auditRuleLevelChanges() throws RenSessionAuditBSException {		
		auditRuleNameChangeIfNecessary();
		auditRuleStatusChangeIfNecessary();
		auditConditionChangesIfNecessary();		
		auditActionChangesIfNecessary();
	}

	private void auditRuleNameChangeIfNecessary() throws RenSessionAuditBSException {	
		String oldRuleName = oldRule.getRuleName();
		String newRuleName = newRule.getRuleName();
		// Calls equals on the new name, so the new name must not be null; a null old name
		// therefore counts as a change.
		if (!newRuleName.equals(oldRuleName)) {
			
			String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(RULE_NAME_MODIFIED);
			String fullComment = buildCommentForAudit(newRule) + translatedPortion;
			
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, oldRuleName, newRuleName, fullComment);
		}
	}

	private void auditRuleStatusChangeIfNecessary() throws RenSessionAuditBSException {		
		// Compares the numeric status codes rather than the enum values. For example, a change
		// from 1 to 2 yields one entry whose old and new values are the localized status texts.
		if (newRule.getStatusNumber() != oldRule.getStatusNumber()) {
			
			Translator translator = TranslatorFactory.getInstance().getTranslator();
			 RuleStatusEnum newStatus = newRule.getStatus();
			 RuleStatusEnum oldStatus = oldRule.getStatus();
			 // translate is called on each status enum before its localized text is read on the
			 // next lines.
			 translator.translate(newStatus, newStatus);
			 translator.translate(oldStatus, oldStatus);
			String newRuleStatus = newStatus.getLocalizedText();
			String oldRuleStatus = oldStatus.getLocalizedText();
			
			String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(RULE_STATUS_MODIFIED);
			// This is the only modification entry labelled with the original rule's identity; the
			// others use the edited rule.
			String fullComment = buildCommentForAudit(oldRule) + translatedPortion;
			
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, oldRuleStatus, newRuleStatus, fullComment);
		}
	}
	
	private void auditConditionChangesIfNecessary() throws RenSessionAuditBSException {
		
		// Both maps are keyed by element id, so a condition whose id is kept is treated as the
		// same condition even if its content changed.
		Map oldConditionMap = buildConditionMap( oldRule.getConditions());
		Map newConditionMap = buildConditionMap( newRule.getConditions());
		
		auditDeletedConditionsIfNecessary( oldConditionMap, newConditionMap);
		auditAddedOrModifiedConditionsIfNecessary( oldConditionMap, newConditionMap );
	}
	
	private void auditActionChangesIfNecessary() throws RenSessionAuditBSException {
		
		Map oldActionMap = buildActionMap( oldRule.getActions());
		Map newActionMap = buildActionMap( newRule.getActions());
		
		auditDeletedActionsIfNecessary( oldActionMap, newActionMap);
		auditAddedOrModifiedActionIfNecessary( oldActionMap, newActionMap);		
	}
	
	/**
	 * Visits every id of the edited rule. An id missing from the original is logged as created,
	 * with "" as the old value; an id present in both is passed on to the modification check.
	 */
	private void auditAddedOrModifiedConditionsIfNecessary( Map oldConditionMap, Map newConditionMap) throws RenSessionAuditBSException {
		
		Iterator iter = newConditionMap.keySet().iterator();
		while ( iter.hasNext()) {
			
			Long key = ( Long) iter.next();
			
			BioARTCondition oldCondition = ( BioARTCondition) oldConditionMap.get( key);
			BioARTCondition newCondition = ( BioARTCondition) newConditionMap.get( key);
			
			if (oldCondition == null) {	
				
				String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(CONDITION_CREATED);
				String fullComment = buildCommentForAudit(newRule) + translatedPortion;				
				auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, "", getTranslatedCondition(newCondition), fullComment);				
			} 
			else {
				
				auditModifiedConditionIfNecessary( oldCondition, newCondition);
			}
		}		
	}
	
	/**
	 * Works the same way as the condition version but for actions: new ids give a creation entry,
	 * and shared ids go to auditModifiedActionIfNecessary.
	 */
	private void auditAddedOrModifiedActionIfNecessary( Map oldActionmap, Map newActionMap) throws RenSessionAuditBSException {
		
		Iterator iter = newActionMap.keySet().iterator();
		while ( iter.hasNext()) {
			
			Long key = ( Long) iter.next();
			
			BioARTAction oldAction = ( BioARTAction) oldActionmap.get( key);
			BioARTAction newAction = ( BioARTAction) newActionMap.get( key);
			
			if (oldAction == null) {		
				
				String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(ACTION_CREATED);
				String fullComment = buildCommentForAudit(newRule) + translatedPortion;	
				
				auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, "", getTranslatedAction(newAction), fullComment);				
			} 
			else {
				
				auditModifiedActionIfNecessary( oldAction, newAction);
			}
		}		
	}

	/**
	 * A change is detected only through the short display text. An edit that leaves that text the
	 * same produces no entry, and when the texts differ the entry holds both texts.
	 */
	private void auditModifiedConditionIfNecessary( BioARTCondition oldCondition, BioARTCondition newCondition) throws RenSessionAuditBSException {
		
		String oldTranslatedCondition = getTranslatedCondition( oldCondition);		
		String newTranslatedCondition = getTranslatedCondition( newCondition);
		
		if ( !oldTranslatedCondition.equals( newTranslatedCondition)) {
			
			String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(CONDITION_MODIFIED);
			String fullComment = buildCommentForAudit(newRule) + translatedPortion;	
			
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, oldTranslatedCondition, newTranslatedCondition, fullComment);			
		}
	}
	
	private void auditModifiedActionIfNecessary( BioARTAction oldAction, BioARTAction newAction) throws RenSessionAuditBSException {
		
		String oldTranslatedAction = getTranslatedAction( oldAction);
		String newTranslatedAction = getTranslatedAction( newAction);
		
		if ( !oldTranslatedAction.equals( newTranslatedAction)) {
			
			String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(ACTION_MODIFIED);
			String fullComment = buildCommentForAudit(newRule) + translatedPortion;	
			
			auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, oldTranslatedAction, newTranslatedAction, fullComment);			
		}
	}
	
	/**
	 * Any id in the original that is missing from the edited rule gives a deletion entry, with the
	 * old condition's text as the old value and "" as the new one.
	 */
	private void auditDeletedConditionsIfNecessary( Map oldConditionMap, Map newConditionMap ) throws RenSessionAuditBSException {
		
		Iterator iter = oldConditionMap.keySet().iterator();
		while ( iter.hasNext()) {
			
			Long key = ( Long) iter.next();
			BioARTCondition newCondition = ( BioARTCondition) newConditionMap.get( key);
			
			if ( newCondition == null) {
				
				BioARTCondition oldCondition = ( BioARTCondition) oldConditionMap.get( key);
				
				String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(CONDITION_DELETED);
				String fullComment = buildCommentForAudit(newRule) + translatedPortion;	
				
				auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, getTranslatedCondition(oldCondition), "", fullComment);
			}
		}
	}

	/**
	 * Despite the parameter names, both arguments are the action maps built by buildActionMap.
	 */
	private void auditDeletedActionsIfNecessary( Map oldConditionMap, Map newConditionMap) throws RenSessionAuditBSException {
		
		Iterator iter = oldConditionMap.keySet().iterator();
		while ( iter.hasNext()) {
			
			Long key = ( Long) iter.next();
			
			BioARTAction newAction = ( BioARTAction) newConditionMap.get( key);
			
			if ( newAction == null) {
				
				BioARTAction oldAction = ( BioARTAction) oldConditionMap.get( key);
				
				String translatedPortion = AUDIT_COMMENT_DELIMITER + getTranslatedAuditComment(ACTION_DELETED);
				String fullComment = buildCommentForAudit(newRule) + translatedPortion;					
				
				auditBS.addApplicationEntry( ApplicationEventEnum.BIOART_RULE_MODIFIED, getTranslatedAction(oldAction), "", fullComment);
			}
		}
	}
	
	/*
	 * Converts the condition into its info form and returns its short display value.
	 */
	protected String getTranslatedCondition (BioARTCondition condition) {
		// A new factory is built on every call, with null as its third argument. The returned info
		// is used without a null check, so conversion must produce an object.
		BioARTConditionInfo conditionInfo = 
				new BioARTConditionInfoFactory(antibioticBS, organismBS, null, aesParameterSetDA).
				convertConditionToConditionInfo(condition);
		
		return conditionInfo.getDisplayValueShortVersion();
	}
	
	protected String getTranslatedAction(BioARTAction action) {
		BioARTActionInfo actionInfo = new BioARTActionInfoFactory().convertActionToActionInfo(action);
		// A null conversion result maps to "", so the equals comparisons in the modification check
		// still work.
		return null == actionInfo ? "" : actionInfo.getDisplayValueShortVersion();
	}

	/*
	 * Using the i18n TranslatorFactory, get the translated value associated with the string argument.  
	 */
	private String getTranslatedAuditComment(String action) {
		// The lookup is keyed on this class together with one of the category constants.
		String message = "";
        Translator translator = TranslatorFactory.getInstance().getTranslator();
        message = translator.getText(this, action);
        return message;
	}

	/**
	 * Entries with duplicate ids collapse, and the last one in the list wins. Because this is a
	 * HashMap, the order of entries within a category follows hash order rather than list order.
	 */
	private Map buildConditionMap( List oldConditions ) {
		
		HashMap map = new HashMap();
		
		Iterator iter = oldConditions.iterator();
		while ( iter.hasNext()) {
			
			BioARTCondition element = ( BioARTCondition) iter.next();
			// The keys are Long objects so that they match the Long casts in the audit loops.
			map.put( new Long( element.getId()), element);
		}
		
		return map;
	}
	
	private Map buildActionMap( List oldActions ) {
		
		HashMap map = new HashMap();
		
		Iterator iter = oldActions.iterator();
		while ( iter.hasNext()) {
			
			BioARTAction element = ( BioARTAction) iter.next();
			map.put( new Long( element.getId()), element);
		}
		
		return map;
	}		
}
