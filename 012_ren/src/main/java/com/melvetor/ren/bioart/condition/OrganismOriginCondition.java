/*
 * Matches an isolate when its organism origin is one of a configured list of OrganismSourceEnum
 * values, and stores that list as one org_origin element per entry, holding the enum's code. The
 * list-taking constructors and setOrigins reject a null or empty list with IllegalStateException.
 * The no-argument constructor starts with an empty list so that fromXml can fill it.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class OrganismOriginCondition extends BioARTCondition {
	
	private static final String XML_ELEMENT_ORIGIN = "org_origin";
	public static final String NO_EMPTY_ORIGINS_LIST_ALLOWED = "null or empty origins list not allowed";

	/**
	 * This empty list is used only by the no-argument constructor. The other constructors and
	 * setOrigins keep the caller's list object.
	 */
	private List<OrganismSourceEnum> origins = new ArrayList<OrganismSourceEnum>();
	
	public OrganismOriginCondition(){
		super();
	}
	
	public OrganismOriginCondition(List<OrganismSourceEnum> origins) {
		this(origins, 0);
	}
	
	public OrganismOriginCondition(List<OrganismSourceEnum> origins, long id) {
		super(id);
		validate(origins);
		this.origins = origins;
	}
	
	public List<OrganismSourceEnum> getOrigins() {
		return origins;
	}

	public void setOrigins(List<OrganismSourceEnum> origins) {
		validate(origins);
		this.origins = origins;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		OrganismSourceEnum orgOrigin = isolate.getOrgOrigin();
		// Membership uses the list's contains, that is, equals on the enum values. An empty list
		// is never met.
		return origins.contains(orgOrigin);
	}

	private void validate(List<OrganismSourceEnum> origins) {
		if (origins == null || origins.size() == 0) {
			throw new IllegalStateException(NO_EMPTY_ORIGINS_LIST_ALLOWED);
		}
	}

	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		if(origins != null){
			for(OrganismSourceEnum origin : origins){
				Element cardElement = DOMUtil.createElementWithValue(elementCreator, XML_ELEMENT_ORIGIN, origin.getCode());
				conditionElement.appendChild(cardElement);
			}
		}
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		// The element name must match org_origin exactly, including letter case.
		if(XML_ELEMENT_ORIGIN.equals(name)){
			origins.add(OrganismSourceEnum.fromCode(charBuffer.toString()));
		}
	}
}
