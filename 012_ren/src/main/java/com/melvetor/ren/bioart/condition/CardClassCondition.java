/*
 * Matches an isolate when any of its assays has an AST card definition whose card category is in a
 * configured list, and writes or reads that list as cardClass XML elements. The list-taking
 * constructors and the setter reject null or empty lists. The no-argument constructor starts with
 * an empty list, which fromXml then fills one element at a time.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class CardClassCondition extends BioARTCondition {

	private static final String XML_ELEMENT_CARD_CLASS = "cardClass";
	
	/**
	 * Starts empty so that fromXml can append to it after the no-argument constructor.
	 */
	List<CardCategoryEnum> cardClasses = new ArrayList<CardCategoryEnum>();
	
	public CardClassCondition(){
	    super();
	}
	
	/**
	 * 
	 * @param classes - must not be null or empty
	 */
	public CardClassCondition(List<CardCategoryEnum> classes) {
		this(classes, 0);
	}

	/**
	 * 
	 * @param classes - must not be null or empty
	 */
	public CardClassCondition(List<CardCategoryEnum> classes, long id) {
		super(id);
		
		validate(classes);
		
		this.cardClasses = classes;
	}
	
	/**
	 * validate the constuctor param
	 * @param classes
	 */
	private void validate(List<CardCategoryEnum> classes) {

		// An empty list fails here with IllegalStateException before the field is replaced, so a
		// rejected setter call keeps the old list.
		if (classes == null || classes.size() == 0) {
			throw new IllegalStateException("null or empty card class list not allowed");
		}
	}
	

	public List<CardCategoryEnum> getCardClasses() {
		return cardClasses;
	}

	/**
	 * 
	 * @param cardClasses - must not be null or empty
	 */
	public void setCardClasses(List<CardCategoryEnum> cardClasses) {
		
		validate(cardClasses);
		
		this.cardClasses = cardClasses;
	}

	/**
	 * is met if just one of the assays has a card def with a card class matching the enums in this class
	 */
	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {

		List<Assay> assays = isolate.getAssays();
		
		// A null or empty assay list means not met.
		if (assays == null || assays.size() == 0) {
			return false;
		}
		
		for (Assay assay : assays) {
			RenCardDefinition cardDefinition = assay.getCardDefinition();
			
			// Assays whose card definition is not an AST definition, including a null one, are
			// skipped rather than failing.
			if (cardDefinition instanceof RenASTCardDefinition) {
				RenASTCardDefinition astDef = (RenASTCardDefinition) cardDefinition;
			
				CardCategoryEnum cardCategory = astDef.getCardCategory();
				
				if (cardClasses.contains(cardCategory)) {
					return true;
				}
			}
		}

		
		return false;
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		
		if (XML_ELEMENT_CARD_CLASS.equals(name)) {
			// Only cardClass elements are read; each text is converted through
			// CardCategoryEnum.getEnum and appended, so repeated loading adds duplicates.
			cardClasses.add(CardCategoryEnum.getEnum(CardCategoryEnum.class, charBuffer.toString()));
		}
	}

	@Override
	public void toXml(Element parentElement, Document elementCreator) {
		if (cardClasses != null) {
			for (CardCategoryEnum cardClass : cardClasses) {
				// Each category is written by its code, one element per list entry.
				Element cardElement = DOMUtil.createElementWithValue(elementCreator, XML_ELEMENT_CARD_CLASS, cardClass.getCode());
				parentElement.appendChild(cardElement);			}
		}
	}

}
