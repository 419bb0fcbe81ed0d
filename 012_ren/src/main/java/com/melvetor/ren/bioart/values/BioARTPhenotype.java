package com.melvetor.ren.bioart.values;

import com.melvetor.ren.offload.utilities.DOMUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Phenotype stored as a "phenotype" element that carries its taxon key and resistance mechanism
 * name as attributes.
 */
public class BioARTPhenotype {

	public static final String PHENOTYPE_TAXON_KEY_ATTRIBUTE = "phenotypeTaxonKey";
	public static final String PHENOTYPE_ELEMENT = "phenotype";
	public static final String RESISTANCE_MECHANISM_ATTRIBUTE = "phenotypeResistanceMechanism";
	
	private String resistanceMechanismName;
	
	private String taxonKey;
	
	/**
	 * Constructeur par défaut
	 */
	public BioARTPhenotype(){
	}
	
	/**
	 * Constructeur
	 * @param taxonKey clé taxon
	 * @param resistanceMechanismName  nom du mécanisme de résistance (phenotype en français)
	 */
	public BioARTPhenotype(String taxonKey, String resistanceMechanismName) {
		super();
		this.taxonKey = taxonKey;
		this.resistanceMechanismName = resistanceMechanismName;
	}

	public String getResistanceMechanismName() {
		return resistanceMechanismName;
	}

	public void setResistanceMechanismName(String resistanceMechanismName) {
		this.resistanceMechanismName = resistanceMechanismName;
	}

	public String getTaxonKey() {
		return taxonKey;
	}

	public void setTaxonKey(String taxonKey) {
		this.taxonKey = taxonKey;
	}
	
	/**
	 * Retourne représentation xml (dom) de l'objet courant.
	 * @param elementCreator document xml (dom)
	 * @return élément créé et inséré dans le document "elementCreator"
	 */
	public Element toXml(Document elementCreator) {
		// The mechanism name is written twice, as element text and as an attribute. fromXML reads
		// only the attribute, so the two must carry the same value.
		Element phenotypeElement = DOMUtil.createElementWithValue(elementCreator, PHENOTYPE_ELEMENT, resistanceMechanismName);
		phenotypeElement.setAttribute(PHENOTYPE_TAXON_KEY_ATTRIBUTE, taxonKey);
		phenotypeElement.setAttribute(RESISTANCE_MECHANISM_ATTRIBUTE, resistanceMechanismName);
		return phenotypeElement;
	}

	/**
	 * Retourne instance du phenotype à partir attributes parseur xml.
	 * @param attribs attributs de l'élément xml
	 * @param charBuffer contenu texte de l'élément xml (non utilisé)
	 * @param uri espace de nom, si namespace utilisé
	 * @param localName nom de l'élément xml
	 * @param name nom de l'élément xml
	 * @return phenotype, "null" si Object non correctement décritre dans xml 
	 */
	public static BioARTPhenotype fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {

		// charBuffer is ignored here. Missing attributes give null fields, not an error.
		BioARTPhenotype phenotype = null;
		if (PHENOTYPE_ELEMENT.equalsIgnoreCase(name)) {
			phenotype = new BioARTPhenotype();
			// Le nom du phénotype est lu depuis l'attribut, pas depuis le texte de l'élément
			phenotype.setTaxonKey(attribs.getValue(PHENOTYPE_TAXON_KEY_ATTRIBUTE));
			phenotype.setResistanceMechanismName(attribs.getValue(RESISTANCE_MECHANISM_ATTRIBUTE));
		}

		return phenotype;
	}


}
