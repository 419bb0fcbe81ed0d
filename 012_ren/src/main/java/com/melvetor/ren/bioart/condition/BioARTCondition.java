package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * represents a condition that might be met to produce a bioart.
 */
public abstract class BioARTCondition {

	public static final String TYPE_ELEMENT = "type";
	public static final String CONDITION_ELEMENT = "condition";
	
	/** condition id */
	protected long id;

	/**
	 * applies this  condition to the supplied isolate
	 * @param isolate the isolate to check for the bioart. mustn't be amended at all!
	 * @param bioARTBSLookup gives the condition its external data source
	 * @return whether the condition is met or not
	 */
	public abstract boolean isMet(Isolate isolate,  BioARTBSLookup bioARTBSLookup);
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
	
	public BioARTCondition(long id) {
		// Constructors that take no id pass 0.
		this.id = id;
	}
	
	public BioARTCondition(){
	    super();
	}
	
	/**
	 * produces the xml element required for the implementation of the bioart condtype 
	 * @param elementCreator
	 * @return
	 */
	public Element generateXml(Document elementCreator) {
		
		Element conditionElement = elementCreator.createElement(CONDITION_ELEMENT);
		// The type element holds the concrete class name and is always the first child. Subclass
		// children from toXml follow it.
		Element typeElement = DOMUtil.createElementWithValue(elementCreator, TYPE_ELEMENT, getClass().getName());
		conditionElement.appendChild(typeElement);
		
		toXml(conditionElement, elementCreator);
		
		return conditionElement;
	}

	/**
	 * allows the class to populate conditionElement with additional children as required by the implementation
	 * @param conditionElement
	 * @param elementCreator
	 */
	public abstract void toXml(Element conditionElement, Document elementCreator);
	
	/**
	 * called back to allow the condition to process its xml.
	 * @param attribs
	 * @param charBuffer
	 * @param uri
	 * @param namespaceURI
	 * @param qName
	 */
	public abstract void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String namespaceURI, String qName);

}
