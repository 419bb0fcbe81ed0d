/*
 * Evaluates a list of free-text values against an isolate by passing each value to the inherited
 * isMet(text, isolate, lookup, true) check, then applies negation to the combined outcome.
 * Subclasses choose the XML element name for list items, and toXml and fromXml round-trip the
 * negated flag together with the list.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public abstract class FreeTextListBioARTCondition extends FreeTextBioARTCondition {

	/**
	 * Once set through setFreeTextList, this is the caller's own list object, so addFreeText and
	 * removeFreeText change that same list.
	 */
	private List<String> freeTextList;
	
	public FreeTextListBioARTCondition(long id){
		super(id);
		freeTextList = new ArrayList<>();
	}
		
	public FreeTextListBioARTCondition(List<String> freeTextList, boolean negated){
		this(freeTextList, negated, 0);
	}
	
	public FreeTextListBioARTCondition(List<String> freeTextList, boolean negated, long id){
		this(id);
		setFreeTextList(freeTextList);
		setNegated(negated);
	}
	
	public void addFreeText(String text){
		freeTextList.add(text);
	}
	
	public void removeFreeText(int index){
		freeTextList.remove(index);
	}

	protected List<String> getFreeTextList() {
		return freeTextList;
	}
	
	public void setFreeTextList(List<String> freeTextList) {
		this.freeTextList = freeTextList;
	}
	
	/**
	 * Met when at least one value passes, and the loop stops at the first hit. An empty list gives
	 * false, so a negated condition with no values is met.
	 */
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		boolean met = false;

		for(String text : freeTextList){
			if(isMet(text, isolate, bioARTBSLookup, true)){
				met = true;
				break;
			}
		}	

		return isNegated() ? !met : met;
	}

	abstract public String getXmlElementNameForListItem();
	
	public void toXml(Element parentElement, Document elementCreator) {
		Element negatedElement = DOMUtil.createElementWithValue(elementCreator, "negated", new Boolean(isNegated()).toString());
		parentElement.appendChild(negatedElement);
		for(String text : freeTextList){
			Element textElement = DOMUtil.createElementWithValue(elementCreator, getXmlElementNameForListItem(), text);
			parentElement.appendChild(textElement);
		}
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		// Every element other than negated is taken as a list item, whatever its name.
		if("negated".equalsIgnoreCase(name)){
			setNegated(Boolean.valueOf(charBuffer.toString()));
		}else{
			freeTextList.add(charBuffer.toString());
		}
	}
}
