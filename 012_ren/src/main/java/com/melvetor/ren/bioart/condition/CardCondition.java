package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/*
 * condition which returns true if the card being tested is in a supplied set.  The XML needs a list of cards elements.  e.g. <card>XYZ</card>
 * 
 */
public class CardCondition extends BioARTCondition {
	
	private static final String XML_ELEMENT_CARD = "card";

	private List<String> cards = new ArrayList<String>();
	
	/**
	 * Leaves the list empty for fromXml to fill, without the non-empty check.
	 */
	public CardCondition(){
	    super();
	}
	
	/**
	 * if any of the cards residing in the isolates assays is in the list, returns true
	 * @param namesIn - list of cards that must not be null or empty
	 */
	public CardCondition(List<String> namesIn){
		this(namesIn, 0);
	}
	
	/**
	 * if any of the cards residing in the isolates assays is in the list, returns true
	 * @param cardsIn - list of cards that must not be null or empty
	 */
	public CardCondition(List<String> cardsIn, long id){
		super(id);
		validate(cardsIn);
		this.cards = cardsIn;
	}

	/**
	 * gets the list of cards
	 * @return
	 */
	public List<String> getCards() {
		return cards;
	}

	/**
	 * 
	 * @param cardsIn - must not be null or empty
	 */
	public void setCards(List<String> cardsIn) {
		validate(cardsIn);
		this.cards = cardsIn;
	}

	/* if any of the cards residing in the isolates assays is in the list, returns true
	 */
	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		
		List<Assay> assays = isolate.getAssays();

		if (assays == null || assays.size() == 0) {
			return false;
		}
		
		for (Assay assay : assays) {

			// Every assay must have a card definition. The card name must match a list entry
			// exactly.
			String cardName = assay.getCardDefinition().getCardName();
			
			if (cards.contains(cardName)) {
				return true;
			}
		}

		
		return false;
	}

	/**
	 * 
	 * @param cardsParam - must not be null or empty
	 */
	private void validate(List<String> cardsParam) {
		if (cardsParam == null || cardsParam.size() == 0) {
			throw new IllegalStateException("null or empty card list not allowed");
		}
	}

	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		// A null list writes no card elements.
		if (cards != null) {
			for (String cardName : cards) {
				Element cardElement = DOMUtil.createElementWithValue(elementCreator, XML_ELEMENT_CARD, cardName);
				conditionElement.appendChild(cardElement);	
			}
		}
		
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		
		// Only card elements add entries, with a case-sensitive name match. Each one is appended,
		// so duplicates are kept.
		if (XML_ELEMENT_CARD.equals(name)) {
			cards.add(charBuffer.toString());
		}
	}

}
