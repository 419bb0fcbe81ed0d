package com.melvetor.ren.bioart.values;

import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Organism stored as an "organism" element: the code goes in an attribute and the full name in the
 * text.
 */
public class BioARTOrganism {
	
	private static final String ORG_CODE_ATTRIBUTE = "orgCode";
	public static final String ORGANISM_ELEMENT = "organism";
	
	private String orgCode;
	
	private String orgFullName;
	
	/**
	 * Constructeur par défaut
	 */
	public BioARTOrganism(){
	}
	
	/**
	 * Constructeur
	 * @param orgCode code organisme
	 * @param orgFullName nom complet organisme
	 */
	public BioARTOrganism(String orgCode, String orgFullName) {
		// orgCode may not be null: both this constructor and the setter throw
		// IllegalStateException. The default constructor leaves it null until it is set.
		validateOrganism(orgCode);
		this.orgCode = orgCode;
		this.orgFullName = orgFullName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String organism) {
		this.validateOrganism(organism);
		this.orgCode = organism;
	}

	public String getOrgFullName() {
		return orgFullName;
	}

	public void setOrgFullName(String orgFullName) {
		this.orgFullName = orgFullName;
	}

	private void validateOrganism(String organism){
		if(organism == null){
			throw new IllegalStateException("null organism not allowed"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Retourne représentation xml (dom) de l'objet courant.
	 * @param elementCreator document xml (dom)
	 * @return élément créé et inséré dans le document "elementCreator"
	 */
	public Element toXml(Document elementCreator) {
		Element orgElement = DOMUtil.createElementWithValue(elementCreator, ORGANISM_ELEMENT, orgFullName);
		orgElement.setAttribute(ORG_CODE_ATTRIBUTE, orgCode);
		return orgElement;
	}

	/**
	 * Retourne instance de l'organisme à partir attributes parseur xml.
	 * @param attribs attributs de l'élément xml
	 * @param charBuffer nom complet de l'organisme
	 * @param uri espace de nom, si namespace utilisé
	 * @param localName nom de l'élément xml
	 * @param name nom de l'élément xml
	 * @return organisme, "null" si Object non correctement décritre dans xml 
	 */
	public static BioARTOrganism fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {

		BioARTOrganism organism = null;
		if (ORGANISM_ELEMENT.equalsIgnoreCase(name)) {
			organism = new BioARTOrganism();
			// Positionne les attributs...
			organism.setOrgCode(attribs.getValue(ORG_CODE_ATTRIBUTE));
			organism.setOrgFullName(charBuffer.toString());
		}
		
		return organism;
	}


}
