package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * container class that is true if any of its children are true
 *
 */
public class BioARTOrCondition {
	
	public static final String TYPE_ELEMENT = "type";
	public static final String OR_CONDITION_ELEMENT = "orcondition";
	public static final String OR_CONDITION_ID_ELEMENT = "orconditionid";
	
	/** if any are true this condtion is true */
	private List<BioARTCondition> conditions = new ArrayList<BioARTCondition>();
	
	/** condition id */
	protected long id;
	
	
	public BioARTOrCondition(){ }
	
	
	
	/**
	 * returns true if *any* of its sub conditions are true
	 * @param isolate the isolate to check for the bioart. mustn't be amended at all!
	 * @param bioARTBSLookup gives the conditions their external data source
	 */
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		
		// Stops at the first condition that is met, so later ones are not evaluated. An empty list
		// is never met.
		for (BioARTCondition condition : conditions) {
			if (condition.isMet(isolate, bioARTBSLookup)) {
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * getter for id
	 * @return
	 */
	public long getId() {
		return id;
	}

	/**
	 * setter for id
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	public List<BioARTCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<BioARTCondition> conditions) {
		this.conditions = conditions;
	}

	public void addCondition(BioARTCondition condition) {
		this.conditions.add(condition);
	}

	public BioARTOrCondition(long id) {
		this.id = id;
	}

	public BioARTOrCondition(BioARTCondition condition) {
		addCondition(condition);
		// The wrapper takes its id from the single condition it wraps.
		this.id = condition.getId();
	}

	/**
	 * produces the xml element required for the implementation of the bioart condtype
	 * @param elementCreator
	 * @return
	 */
	public Element generateXml(Document elementCreator) {
		
		// Only the child conditions are written under this element; the id is not written.
		Element conditionElement = elementCreator.createElement(OR_CONDITION_ELEMENT);
		
		toXml(conditionElement, elementCreator);
		
		return conditionElement;
	}

	/**
	 * populates parentElement with the xml of each sub condition
	 * @param parentElement
	 * @param elementCreator
	 */
	public void toXml(Element parentElement, Document elementCreator) {

		for (BioARTCondition condition : conditions) {
			
			parentElement.appendChild(condition.generateXml(elementCreator));
		}
	}



}
