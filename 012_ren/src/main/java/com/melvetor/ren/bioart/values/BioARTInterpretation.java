package com.melvetor.ren.bioart.values;

import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * One interpretation text, stored as the text content of an "interpretation" element with no
 * attributes.
 */
public class BioARTInterpretation {
	
	public static final String INTERPRETATION_ELEMENT = "interpretation";

	private String interpretation;
	
	/**
	 * Constructeur par défaut
	 */
	public BioARTInterpretation(){
	}

	/**
	 * Constructeur
	 */
	public BioARTInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}

	public String getInterpretation() {
		return interpretation;
	}

	public void setInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}
	
	/**
	 * Retourne représentation xml (dom) de l'objet courant.
	 * @param elementCreator document xml (dom)
	 * @return élément créé et inséré dans le document "elementCreator"
	 */
	public Element toXml(Document elementCreator) {
		Element interpElement = DOMUtil.createElementWithValue(elementCreator, INTERPRETATION_ELEMENT, interpretation);
		return interpElement;
	}

	/**
	 * Retourne instance de l'interpretation à partir attributes parseur xml.
	 * @param attribs attributs de l'élément xml
	 * @param charBuffer nom complet de l'interpretation
	 * @param uri espace de nom, si namespace utilisé
	 * @param localName nom de l'élément xml
	 * @param name nom de l'élément xml
	 * @return interpretation, "null" si Object non correctement décritre dans xml 
	 */
	public static BioARTInterpretation fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {

		BioARTInterpretation interp = null;
		// The tag name is compared ignoring case, and any other name returns null. The whole
		// buffer is taken as it is, without trimming.
		if (INTERPRETATION_ELEMENT.equalsIgnoreCase(name)) {
			interp = new BioARTInterpretation();
			interp.setInterpretation(charBuffer.toString());
		}
		
		return interp;
	}


}
