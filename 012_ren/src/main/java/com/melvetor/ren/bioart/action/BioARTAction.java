package com.melvetor.ren.bioart.action;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/******************************************************************************
 * A Rule Engine Rule (BioARTRule) may create multiple BioART actions.
 * Each instance of this class represents a single action.
 ******************************************************************************/
public abstract class BioARTAction {

    public static final String TYPE_ELEMENT = "type";
    public static final String ACTION_ELEMENT = "action";

    /**
     * This is 0 for an action built with the default constructor, until setId is called.
     */
    private long id;

    public BioARTAction() {
    	//Default Constructor
    }

    public BioARTAction(long id) {
	this.id = id;
    }

    /**
     * This method returns typed parameter for all Actions of the Rule Engine
     * @return
     * 			The action BioART Action ID
     */
	public long getId() {
		return id;
	}

    /**
     * This method sets typed parameter for all Actions of the Rule Engine
     * @param id
     * 			The action BioART Action ID
     */
	public void setId(long id) {
		this.id = id;
	}


    /**
     * Implementations change the isolate and may record themselves in result through
     * addExecutedAction.
     */
    public abstract void executeAction(Isolate isolate, RuleEngineResult result, BioARTActionConfiguration actionConfig, BioARTBSLookup bioARTBSLookup);

	/**
	 * Since not all BioARTAction can be performed at any rule execution point,
	 * this method is used to determine if the actual action should be triggered at this rule execution point
	 *
	 * @param rulesetToExecute The ruleset to execute.
	 * @return True if the rule should be executed on the given ruleset, false otherwise.
	 */
	public abstract boolean shouldExecuteOnRuleset(int rulesetToExecute);

    /**
     * Subclasses call super first and append their own children to the element returned here.
     */
    public Element toXml(Document elementCreator) {
	Element actionElement = elementCreator.createElement(ACTION_ELEMENT);
	// Set type element for the action to fullclassname of action
	Element typeElement = DOMUtil.createElementWithValue(elementCreator, TYPE_ELEMENT, getClass().getName());
	actionElement.appendChild(typeElement);
	return actionElement;
    }

    /**
     * Receives one parsed element's attributes, with its text in charBuffer. The base ignores
     * everything.
     */
    public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
    	// Default impl - children should override
    }
}
