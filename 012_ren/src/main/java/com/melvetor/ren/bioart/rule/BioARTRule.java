package com.melvetor.ren.bioart.rule;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.bioart.action.AlternateOrganismLabelAction;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.action.BioARTActionConfiguration;
import com.melvetor.ren.bioart.action.CodedCommentAction;
import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * <p>
 * Title: BioARTRule
 * </p>
 * <p>
 * Description:
 * <ul>
 * <li>if {condition} then {action}</li>
 * </ul>
 *
 */
public class BioARTRule implements Comparable<BioARTRule>, Cloneable {
	/**
	 * A rule is met when every OR block holds, so blocks are ANDed. A rule with no OR blocks is
	 * always met.
	 */
	protected static final CommonLogger logger = new CommonLogger(BioARTRule.class);

	public static final String RULE_ELEMENT = "rule";
	public static final String RULE_NUMBER_ELEMENT = "ruleNumber";
	public static final String RULE_NAME_ELEMENT = "name";
	public static final String STATUS_ELEMENT = "status";
	public static final String TYPE_ELEMENT = "ruleType";
	public static final String FIELD_STATUS_NUMBER = "statusNumber";
	public static final String COMMITTEES_ELEMENT = "committees";
	public static final String COMMITTEE_ELEMENT = "committee";
	public static final String CATEGORY_ELEMENT = "category";
	public static final String ACTIONS_ELEMENT = "actions";
	/*** Ruleset identifier for actions executed after analysis */
	public static final int POST_ANALYSIS = 0;
	/*** Ruleset identifier for actions executed after AST */
	public static final int POST_AST = 1;
	/**
	 * Used to check if the action for this rule should be executed after AST but before final AST Analysis
	 */
	public static final int POST_SUPPRESS_FROM_ANALYSIS_EXECUTION = 2;

	private int ruleNumber;
	private long id;
	private RuleStatusEnum status = RuleStatusEnum.ACTIVE;

	/**
	 * The rule name may be at most 40 characters long when passed to the constructor.
	 */
	private String ruleName;
	private RuleTypeEnum ruleType = RuleTypeEnum.CUSTOM;
	private List<RuleMICCommitteeEnum> micCommittees = new ArrayList<RuleMICCommitteeEnum>();

	private List<BioARTAction> actions = new ArrayList<BioARTAction>();
	private List<BioARTOrCondition> orConditions = new ArrayList<BioARTOrCondition>();
	private RuleCategoryEnum category = null;

	/**
	 * Stays null until initialize is called; isMet and execute pass it on to conditions and
	 * actions as it is.
	 */
	private BioARTBSLookup bioARTBSLookup;

	/**
	 * Constructor with no data.
	 */
	public BioARTRule() {
	}

	/**
	 * Constructor with rule number and rule name.
	 *
	 * @param ruleNumber
	 * @param ruleName
	 */
	public BioARTRule(int ruleNumber, String ruleName) {
		this.ruleNumber = ruleNumber;
		this.ruleName = ruleName;
		// The name is assigned before the check, and a null name throws here. setRuleName and
		// fromXml apply no length limit.
		if (ruleName.length() > 40)
			throw new IllegalStateException("Cannot have a rule name longer than 40 chars");
	}

	public void initialize(BioARTBSLookup bioARTBSLookup) {
		this.bioARTBSLookup = bioARTBSLookup;
	}

	/**
	 * Method to return hash code
	 *
	 * @return
	 */
	@Override
	public int hashCode() {
		// Type maps to 0–3, with unknown or null as 0. Example: rule 5 of type CUSTOM gives 31*5+2
		// = 157.
		int type = 0;

		if (ruleType == null) {
			type = 0;
		} else if (RuleTypeEnum.PREDEFINED.equals(ruleType)) {
			type = 1;
		} else if (RuleTypeEnum.CUSTOM.equals(ruleType)) {
			type = 2;
		} else if (RuleTypeEnum.LOCAL.equals(ruleType)) {
			type = 3;
		} else
			type = 0;

		return 31 * this.ruleNumber + type;
	}

	/**
	 * Method to compare B A Rule objects. Compares based on ruleType first, then ruleNumber
	 *
	 * @param rule - rule to compare against
	 * @return int of comparison value
	 */
	public int compareTo(final BioARTRule rule) {
		// Needs a non-null ruleType on this rule. Different types sort by getOrder descending:
		// this order 1 against order 3 returns 2, so this sorts after. Within one type, ruleNumber
		// sorts ascending.
		if (!this.ruleType.equals(rule.ruleType)) {
			return rule.getRuleType().getOrder() - this.getRuleType().getOrder();
		} else if (this.ruleNumber < rule.ruleNumber) {
			return -1;
		} else if (this.ruleNumber > rule.ruleNumber) {
			return 1;
		} else
			return 0;
	}

	/**
	 * Get rule number.
	 *
	 * @return int
	 */
	public int getRuleNumber() {
		return this.ruleNumber;
	}

	/**
	 * Set the rule number.
	 *
	 * @param int
	 */
	public void setRuleNumber(int ruleNumber) {
		this.ruleNumber = ruleNumber;
	}

	/**
	 * Get name of rule.
	 *
	 * @return String
	 */
	public String getRuleName() {
		return this.ruleName;
	}

	/**
	 * Set name of rule.
	 *
	 * @param String
	 */
	public void setRuleName(final String ruleName) {
		this.ruleName = ruleName;
	}

	/**
	 * Get list of actions for this rule.
	 *
	 * @return List<BioARTAction>
	 */
	public List<BioARTAction> getActions() {
		return this.actions;
	}

	/**
	 * Set list of actions for this rule.
	 *
	 * @param List<BioARTAction>
	 */
	public void setActions(final List<BioARTAction> actions) {
		this.actions = actions;
	}

	/**
	 * Add an action to this rule.
	 *
	 * @param BioARTAction
	 */
	public void addAction(final BioARTAction action) {
		this.actions.add(action);
	}

	/**
	 * remove an action from this rule.
	 *
	 * @param BioARTAction
	 */
	public boolean removeAction(final BioARTAction action) {
		return this.actions.remove(action);
	}

	/**
	 * gets a list of "AND" conditions (each condition is contained in a BioARTOrCondition object) for this rule.
	 *
	 * @return List<BioARTCondition>
	 */
	public List<BioARTCondition> getConditions() {
		// Returns a new flattened list, so editing it does not change the rule. Blocks with a null
		// condition list are skipped.
		List<BioARTCondition> list = new ArrayList<BioARTCondition>();
		for (BioARTOrCondition oc : this.orConditions) {
			List<BioARTCondition> cl = oc.getConditions();
			if (cl != null)
				list.addAll(cl);
		}
		return list;
	}

	/**
	 * gets a list of "OR" conditions (each condition is contained in a BioARTOrCondition object) for this rule.
	 *
	 * @return List<BioARTOrCondition>
	 */
	public List<BioARTOrCondition> getOrConditions() {
		return this.orConditions;
	}

	/**
	 * Set a list of or conditions for this rule.
	 *
	 * @param List<BioARTOrCondition>
	 */
	public void setOrConditions(final List<BioARTOrCondition> orConditions) {
		this.orConditions = orConditions;
	}

	/**
	 * Add a Condition to this rule, wrapped in a new Or Condition.
	 *
	 * @param BioARTCondition condition
	 */
	public void addCondition(final BioARTCondition condition) {
		// Each condition added this way becomes its own block and must hold alongside every other
		// block.
		addOrCondition(new BioARTOrCondition(condition));
	}

	/**
	 * Add an OR Condition to this rule. An OR Condition can be for one or more "AND" conditions
	 *
	 * @param BioARTOrCondition
	 */
	public void addOrCondition(final BioARTOrCondition orCondition) {
		this.orConditions.add(orCondition);
	}

	/**
	 * remove an condition from this rule.
	 *
	 * @param BioARTCondition
	 */
	public boolean removeCondition(final BioARTCondition condition) {
		// Removes only the first block holding exactly this one condition. A condition inside a
		// multi-condition block is left in place and the result is false.
		for (final BioARTOrCondition orCondition : this.orConditions) {
			final List<BioARTCondition> bcs = orCondition.getConditions();
			if (bcs != null && bcs.size() == 1 && condition.equals(bcs.get(0))) {
				return removeORCondition(orCondition);
			}
		}
		return false;
	}

	/**
	 * Remove the OR conditional block of conditions
	 *
	 * @param condition
	 * @return
	 */
	public boolean removeORCondition(final BioARTOrCondition condition) {
		return this.orConditions.remove(condition);
	}

	/**
	 * Set rule id.
	 *
	 * @param long
	 */
	public void setId(final long id) {
		this.id = id;
	}

	/**
	 * Get rule id.
	 *
	 * @return long
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * Get rule status.
	 *
	 * @return RuleStatus
	 */
	public RuleStatusEnum getStatus() {
		return this.status;
	}

	/**
	 * Set rule status.
	 *
	 * @param value RuleStatus
	 */
	public void setStatus(final RuleStatusEnum value) {
		this.status = value;
	}

	public int getStatusNumber() {
		return this.status.getNumber();
	}

	public void setStatusNumber(final int statusNumber) {
		// An unknown status number leaves the current status unchanged.
		final AbstractEnum[] possible = (AbstractEnum[]) AbstractEnum.getDefinedEnums(RuleStatusEnum.class);
		for (int i = 0; i < possible.length; i++) {
			final RuleStatusEnum stat = (RuleStatusEnum) possible[i];
			if (stat.getNumber() == statusNumber) {
				this.status = stat;
				break;
			}
		}
	}

	/**
	 * Whether this is a predefined rule
	 *
	 * <pre>
	 * true - predefined
	 * false - user defined
	 * </pre>
	 */
	public boolean isPredefined() {
		return RuleTypeEnum.PREDEFINED.equals(this.ruleType);
	}

	/**
	 * Get the ruleType
	 *
	 * @value RuleType: predefined, user defined, laboratory defined
	 */
	public RuleTypeEnum getRuleType() {
		return this.ruleType;
	}

	/**
	 * Set the ruleType
	 *
	 * @value RuleType: predefined, user defined, laboratory defined
	 */
	public void setRuleType(final RuleTypeEnum ruleType) {
		this.ruleType = ruleType;
	}

	/**
	 * @return the MIC committees this BioART rule applies to
	 */
	public List<RuleMICCommitteeEnum> getMicCommittees() {
		return this.micCommittees;
	}

	/**
	 * Set the MIC committees this BioART rule applies to
	 */
	public void setMicCommittees(final List<RuleMICCommitteeEnum> micCommittees) {
		this.micCommittees = micCommittees;
	}

	/**
	 * @return the category
	 */
	public RuleCategoryEnum getCategory() {
		return this.category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(final RuleCategoryEnum category) {
		this.category = category;
	}

	/**
	 * Is this rule met based on these "AND" conditions.
	 *
	 * @param isolate
	 * @return boolean
	 */
	public boolean isMet(final Isolate isolate) {
		// Stops at the first block that fails.
		for (final BioARTOrCondition conditon : this.orConditions) {
			if (!conditon.isMet(isolate, bioARTBSLookup)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if the rule contains actions with given execute time
	 *
	 * @param rulesetToExecute Execution time to check
	 * @return <code>true</code> if this rule contains actions with the given execution time, <code>false</code>
	 *         otherwise.
	 */
	public boolean containsActionsWithExecuteTime(int rulesetToExecute) {
		for (BioARTAction action : this.getActions()) {
			if (this.shouldExecuteOnRuleset(rulesetToExecute, action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if this rule has an AlternateOrganismLabel action associated with it.
	 *
	 * @return True if this rule has an AlternateOrganismLabel action, false otherwise.
	 */
	public boolean containsAOLAction() {
		for (BioARTAction action : this.getActions()) {
			if (action instanceof AlternateOrganismLabelAction) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the code of the Alternate Organism Label (AOL) associated with this rule if it exists.
	 *
	 * @return If this rule has an AOL, the code of the AOL, otherwise null.
	 */
	public String getAOLCode() {
		for (BioARTAction action : this.getActions()) {
			if (action instanceof AlternateOrganismLabelAction) {
				// Only the first AOL action's code is returned.
				return ((AlternateOrganismLabelAction) action).getAlternateOrganismLabel().getCode();
			}
		}
		return null;
	}

	/**
	 * Execute the rule's actions on an isolate.
	 *
	 * @param isolate - isolate to be executed against
	 * @param result - output container for execution results
	 * @param actionConfig - action configuration
	 * @param rulesetToExecute - ruleset being executed
	 */
	public void execute(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, int rulesetToExecute) {
		// The logged count includes actions that are then skipped by ruleset or status.
		logger.fine("Executing actions for isolate:" + isolate.getLabId() + ", BOId=" + isolate.getId() + ", firing " + this.actions.size() + " actions");
		for (final BioARTAction action : this.getActions()) {
			if (shouldExecuteOnRuleset(rulesetToExecute, action)) {
				action.executeAction(isolate, result, actionConfig, bioARTBSLookup);
			}
		}
		// Runs on every call whatever the ruleset, after the actions have run.
		markAstAnalysisResultsForCodedComment(isolate);
	}

	private void markAstAnalysisResultsForCodedComment(Isolate isolate) {
		// Only predefined rules with status INACTIVE_WITH_COMMENT mark results. Every analysis
		// result, in any assay, whose drug appears in any predefined coded comment on the isolate
		// is flagged, not just comments from this rule.
		if (isPredefined() && RuleStatusEnum.INACTIVE_WITH_COMMENT == status) {
			List<String> codedCommentDrugMnemos = getDrugMnemosInIsolateCodedComments(isolate.getCodedComments());
			if (codedCommentDrugMnemos.isEmpty()) {
				return;
			}
			for (ASTAssay currentAssay : isolate.getASTAssayList()) {
				ASTAssayResult result = currentAssay.getResult();
				for (ASTAnalysisResult analysisResult : result.getAnalysisResults()) {
					if (codedCommentDrugMnemos.contains(analysisResult.getDrug().getMnemo())) {
						analysisResult.setDisabledWithComment(true);
					}
				}
			}
		}
	}

	private List<String> getDrugMnemosInIsolateCodedComments(List<CodedComment> codedComments) {
		List<String> mnemos = new ArrayList<String>();
		if (codedComments != null) {
			for (CodedComment codedComment : codedComments) {
				// Non-predefined comments and blank drug mnemos are ignored.
				if (codedComment.isPredefined() && StringUtils.isNotBlank(codedComment.getDrugMnemo())) {
					mnemos.add(codedComment.getDrugMnemo());
				}
			}
		}
		return mnemos;
	}

	/**
	 * An action runs only when both its own ruleset check and the rule's status allow it.
	 */
	protected boolean shouldExecuteOnRuleset(int rulesetToExecute, final BioARTAction action) {
		return action.shouldExecuteOnRuleset(rulesetToExecute) && shouldExecuteIfDisabledWithComment(action);
	}

	/**
	 * A non-predefined rule runs all its actions only when ACTIVE. An ACTIVE predefined rule runs
	 * everything except coded comments. INACTIVE_WITH_COMMENT runs only coded comments. Any other
	 * status runs nothing.
	 */
	private boolean shouldExecuteIfDisabledWithComment(BioARTAction action) {
		if (!isPredefined()) {
			return RuleStatusEnum.ACTIVE == status;
		}
		return (RuleStatusEnum.ACTIVE == status && !(action instanceof CodedCommentAction))
				|| (RuleStatusEnum.INACTIVE_WITH_COMMENT == status && action instanceof CodedCommentAction);
	}

	/**
	 * Generate XML for the rule
	 *
	 * @param elementCreator - Document for element creation
	 * @return Rule XML
	 */
	public Element toXml(final Document elementCreator) {
		// Child order is number, name, status, type, optional category, committees, conditions,
		// actions. Status and type must be non-null.
		Element ruleElement = elementCreator.createElement(RULE_ELEMENT);

		Element ruleNo = DOMUtil.createElementWithValue(elementCreator, RULE_NUMBER_ELEMENT,
				String.valueOf(this.getRuleNumber()));
		ruleElement.appendChild(ruleNo);

		Element ruleName = DOMUtil.createElementWithValue(elementCreator, RULE_NAME_ELEMENT, this.getRuleName());
		ruleElement.appendChild(ruleName);

		Element statusElement = DOMUtil.createElementWithValue(elementCreator, STATUS_ELEMENT, this.getStatus().getCode());
		ruleElement.appendChild(statusElement);

		Element predef = DOMUtil.createElementWithValue(elementCreator, TYPE_ELEMENT, this.getRuleType().getCode());
		ruleElement.appendChild(predef);

		// A null category writes no element, and fromXml then leaves the category null.
		if (this.getCategory() != null) {
			Element category = DOMUtil.createElementWithValue(elementCreator, CATEGORY_ELEMENT, this.getCategory().getCode());
			ruleElement.appendChild(category);
		}

		addCommitteesToRuleElement(ruleElement);
		addConditionsToRuleElement(ruleElement);
		addActionsToRuleElement(ruleElement);

		return ruleElement;
	}

	private void addCommitteesToRuleElement(Element ruleElement) {
		// No committees element is written when the list is null or empty.
		if (this.micCommittees == null || this.micCommittees.size() < 1) {
			return;
		}
		Document elementCreator = ruleElement.getOwnerDocument();
		Element committees = elementCreator.createElement(COMMITTEES_ELEMENT);
		for (RuleMICCommitteeEnum committee : this.micCommittees) {
			Element committeeElement = DOMUtil.createElementWithValue(elementCreator, COMMITTEE_ELEMENT, committee.getCode());
			committees.appendChild(committeeElement);
		}
		ruleElement.appendChild(committees);
	}

	protected void addConditionsToRuleElement(Element ruleElement) {
		// Each OR block becomes its own child element directly under the rule element.
		if (this.orConditions == null || this.orConditions.size() < 1) {
			return;
		}
		Document elementCreator = ruleElement.getOwnerDocument();
		for (BioARTOrCondition condition : this.orConditions) {
			ruleElement.appendChild(condition.generateXml(elementCreator));
		}
	}

	protected void addActionsToRuleElement(Element ruleElement) {
		if (this.actions == null || this.actions.size() < 1) {
			return;
		}
		Document elementCreator = ruleElement.getOwnerDocument();
		for (BioARTAction action : this.actions) {
			ruleElement.appendChild(action.toXml(elementCreator));
		}
	}

	/**
	 * This method is expected to fill the Rule object.
	 *
	 * @param attribs - list of xml attributes
	 * @param charBuffer - string buffer for CDATA section
	 * @param uri - XML Uri
	 * @param localName - XML local system name
	 * @param name - XML name
	 */
	public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName,
			final String name) {
		// Element names match case-insensitively. A non-numeric rule number throws
		// NumberFormatException.
		if (RULE_NUMBER_ELEMENT.equalsIgnoreCase(name)) {
			setRuleNumber(Integer.valueOf(charBuffer.toString()));
		} else if (RULE_NAME_ELEMENT.equalsIgnoreCase(name)) {
			setRuleName(charBuffer.toString());
		} else if (STATUS_ELEMENT.equalsIgnoreCase(name)) {
			setStatus(RuleStatusEnum.fromCode(charBuffer.toString()));
		} else if (TYPE_ELEMENT.equalsIgnoreCase(name)) {
			setRuleType(RuleTypeEnum.fromCode(charBuffer.toString()));
		} else if (CATEGORY_ELEMENT.equalsIgnoreCase(name)) {
			String code = charBuffer.toString();
			// Empty category text leaves any existing category unchanged.
			if (code != null && code.length() != 0) {
				this.setCategory((RuleCategoryEnum) AbstractEnum.getEnum(RuleCategoryEnum.class, code));
			}
		}
	}

	@Override
	public BioARTRule clone() {
		BioARTRule clone = null;
		try {
			// The lists are copied so adding to or removing from the clone leaves this rule's
			// lists alone. The action, condition and committee objects and the lookup stay shared.
			clone = (BioARTRule) super.clone();
			clone.setActions(new ArrayList<>(this.actions));
			clone.setOrConditions(new ArrayList<BioARTOrCondition>(this.orConditions));
			clone.setMicCommittees(new ArrayList<RuleMICCommitteeEnum>(this.micCommittees));

		} catch (CloneNotSupportedException ex) {
			// Not expected, since this class implements Cloneable.
			throw new RuntimeException("Cannot copy BioARTRule: " + getRuleNumber(), ex);
		}

		return clone;
	}
}
