package com.melvetor.ren.bioart.values;

import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Value object for one antibiotic, kept in an "antibiotic" XML element: the mnemo goes in an
 * attribute and the full name in the text content.
 */
public class BioARTAntibiotic {
	
	public static final String DRUG_MNEMO_ATTRIBUTE = "drugMnemo";
	public static final String FORMULATION_ATTRIBUTE = "formulation";
	public static final String ANTIBIOTIC_ELEMENT = "antibiotic";

	protected long id;

	/*
	 * utilisé pour la recherche qui se base sur les mnémos.
	 */
	private String drugMnemo = null;

	/*
	 * utilisé pour l'affichage.
	 */
	private String drugFullName = null;
	
	/*
	 * formulations associées à l'antibiotique, s'il y en a
	 * information optionnelle (0 ou plus)
	 */
	protected List<String> formulations = new ArrayList<String>();
	
	/**
	 * Constructeur par défaut
	 */
	public BioARTAntibiotic(){
	}
	
	/**
	 * Constructeur
	 * @param drugMnemo mnémo antibiotique
	 * @param drugFullName nom complet antibiotique
	 */
	public BioARTAntibiotic(String drugMnemo, String drugFullName){
		super();
		this.drugMnemo = drugMnemo;
		this.drugFullName = drugFullName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDrugMnemo() {
		return drugMnemo;
	}

	public void setDrugMnemo(String drugMnemo) {
		this.drugMnemo = drugMnemo;
	}

	public String getDrugFullName() {
		return drugFullName;
	}

	public void setDrugFullName(String drugFullName) {
		this.drugFullName = drugFullName;
	}

	public List<String> getFormulations() {
		return formulations;
	}

	public void setFormulations(List<String> formulations) {
		this.formulations = formulations;
	}
	
	/**
	 * Retourne représentation xml (dom) de l'objet courant.
	 * @param elementCreator document xml (dom)
	 * @return élément créé et inséré dans le document "elementCreator"
	 */
	public Element toXml(Document elementCreator) {
		Element drugElement = DOMUtil.createElementWithValue(elementCreator, ANTIBIOTIC_ELEMENT, drugFullName);
		drugElement.setAttribute(DRUG_MNEMO_ATTRIBUTE, drugMnemo);
		// The formulation attribute is written only for a non-empty list, so a null or empty list
		// leaves it absent. For example, ["A", "B"] is written as "A,B".
		if (formulations != null && !formulations.isEmpty()){
			drugElement.setAttribute(FORMULATION_ATTRIBUTE, StringUtils.join(formulations, ","));
		}
		return drugElement;
	}

	/**
	 * Retourne instance de l'antibiotique à partir attributes parseur xml.
	 * @param attribs attributs de l'élément xml
	 * @param charBuffer nom complet de l'antibiotique
	 * @param uri espace de nom, si namespace utilisé
	 * @param localName nom de l'élément xml
	 * @param name nom de l'élément xml
	 * @return antibiotique, "null" si Object non correctement décritre dans xml 
	 */
	public static BioARTAntibiotic fromXML(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {

		BioARTAntibiotic antibiotic = null;
		// The tag name is compared ignoring case. Any other element gives null, not an exception.
		if (ANTIBIOTIC_ELEMENT.equalsIgnoreCase(name)) {
			antibiotic = new BioARTAntibiotic();
			// Positionne les attributs...
			antibiotic.setDrugMnemo(attribs.getValue(DRUG_MNEMO_ATTRIBUTE));
			antibiotic.setDrugFullName(charBuffer.toString());
			String val = attribs.getValue(FORMULATION_ATTRIBUTE);
			// Splits on any of comma, colon, semicolon or space and drops empty tokens, so "A,
			// B;C" gives [A, B, C]. A missing attribute gives null and keeps the default empty
			// list.
			String[] splits = StringUtils.split(val, ",:; ");
			if (splits != null){
				List<String> formulations = new ArrayList<String>();
				CollectionUtils.addAll(formulations, splits);
				antibiotic.setFormulations(formulations);
			}
		}
		
		return antibiotic;
	}

}
