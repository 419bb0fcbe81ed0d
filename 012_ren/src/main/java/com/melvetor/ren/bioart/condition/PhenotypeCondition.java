/*
 * Tests whether an isolate's AES phenotypes include a resistance mechanism configured for a given
 * drug family and organism, and serialises that configuration to XML. The public isMet first
 * screens the isolate's AES confidence and phenotype list. The protected isMet then scans each
 * phenotype against the configured pairs. toXml writes the drug family, the taxon and each
 * BioARTPhenotype, and fromXml reads them back element by element.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.values.BioARTPhenotype;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class PhenotypeCondition extends BioARTCondition {
	
	public static final String DRUG_FAMILY_ELEMENT = "drugFamily";
	public static final String DRUG_FAMILY_KEY_ATTRIBUTE = "drugFamilyKey";
	public static final String TAXON_ELEMENT = "taxon";
	public static final String TAXON_MNEMO_ATTRIBUTE = "taxonMnemo";

	private static final CommonLogger logger = new CommonLogger(PhenotypeCondition.class.getName());

	
	/**
	 * Configured taxon and resistance-mechanism pairs. The list starts empty so that fromXml can
	 * append to it, while the full constructor and setPhenotypes keep the caller's list.
	 */
	private List<BioARTPhenotype> phenotypes = new ArrayList<BioARTPhenotype>();
	private int drugFamilyKey;
	private String taxonKey;
	
	public PhenotypeCondition(){}
	
	public PhenotypeCondition(long id, String taxonKey,  int drugFamilyKey, List<BioARTPhenotype> phenotypes){
		super(id);
		this.phenotypes = phenotypes;
		this.taxonKey = taxonKey;
		this.drugFamilyKey = drugFamilyKey;
	}

	public List<BioARTPhenotype> getPhenotypes() {
		return phenotypes;
	}

	public void setPhenotypes(List<BioARTPhenotype> phenotypes) {
		this.phenotypes = phenotypes;
	}


	public int getDrugFamilyKey() {
		return drugFamilyKey;
	}
	
	
	public void setDrugFamilyKey(int drugFamilyKey) {
		this.drugFamilyKey = drugFamilyKey;
	}
	
	public String getTaxon() {
		return taxonKey;
	}
	
	public void setTaxon(String taxonKey) {
		this.taxonKey = taxonKey;
	}
	

	@Override
	public boolean isMet(Isolate isolate, BioARTBSLookup bioARTBSLookup) {
		boolean isMet = false;
		try {
			RenAESIsolateInformation aesInfo = isolate.getAesIsolateInfo();
			RenAesConfidence aesConfidence = aesInfo.getAesConfidence();
			// Only CONSISTENT or CORRECTED AES confidence is considered. Any other confidence, or
			// a null or empty phenotype list, leaves the result false.
			if (RenAesConfidence.CONSISTENT.equals(aesConfidence) 
					|| RenAesConfidence.CORRECTED.equals(aesConfidence)) {
				List<QualifiedPhenotype> allPhenotypes = aesInfo.getAllPhenotypes();
				if (allPhenotypes != null && !allPhenotypes.isEmpty()) {
					isMet = isMet(allPhenotypes);
				}
			}
		} catch (NullPointerException npe) {
			isMet = false;
		} catch (Exception e) {
			logger.warning("isMet", "Exception looking up phenotypes and taxon from isolate", e);
		}
		return isMet;
	}

	/**
	 * Returns true on the first qualified phenotype whose drug family key equals drugFamilyKey and
	 * whose organism mnemo and mechanism name both equal those of one configured BioARTPhenotype.
	 * The taxon compared is each configured phenotype's own taxon key. For example, with
	 * drugFamilyKey 3 and a configured pair of taxon A and mechanism M, a family-3 phenotype for A
	 * with M matches, while family 4 or mechanism N does not.
	 */
	protected boolean isMet(List<QualifiedPhenotype> allPhenotypes) {
		for (QualifiedPhenotype qualifiedPhenotype : allPhenotypes) {
			
			String resistanceMechanism = qualifiedPhenotype.getPhenotype().getDrugResistance().getResistanceMechanism().getName();
			int drugFamily = qualifiedPhenotype.getPhenotype().getDrugResistance().getDrugFamily().getKey();
			String organismNemo = qualifiedPhenotype.getPhenotype().getOrganismMnemo();
			
			// results for a given family/organism are OR-ed here
			if (getDrugFamilyKey() == drugFamily) {
				for (BioARTPhenotype bioARTPhenotype : phenotypes) {
					if (bioARTPhenotype.getTaxonKey().equals(organismNemo) 
							&& bioARTPhenotype.getResistanceMechanismName().equals(resistanceMechanism)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		Element drugFamilyElement = DOMUtil.createElementWithValue(elementCreator, DRUG_FAMILY_ELEMENT, String.valueOf(drugFamilyKey));
		// The key is written both as element text and as an attribute, but fromXml reads only the
		// attribute.
		drugFamilyElement.setAttribute(DRUG_FAMILY_KEY_ATTRIBUTE, String.valueOf(drugFamilyKey));
		conditionElement.appendChild(drugFamilyElement);
		
		Element taxonElement = DOMUtil.createElementWithValue(elementCreator, TAXON_ELEMENT, taxonKey);
		taxonElement.setAttribute(TAXON_MNEMO_ATTRIBUTE, taxonKey);
		conditionElement.appendChild(taxonElement);
		
		if(phenotypes != null) {
			for(BioARTPhenotype code : phenotypes) {	
				Element codeElement = code.toXml(elementCreator);
				conditionElement.appendChild(codeElement);
			}
		}
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		if(DRUG_FAMILY_ELEMENT.equalsIgnoreCase(name)){
			setDrugFamilyKey(Integer.valueOf(attribs.getValue(DRUG_FAMILY_KEY_ATTRIBUTE)));
		}else if(TAXON_ELEMENT.equalsIgnoreCase(name)){
			setTaxon(attribs.getValue(TAXON_MNEMO_ATTRIBUTE));
		} else {
			// Any other element is offered to BioARTPhenotype.fromXML, and a null return adds
			// nothing.
			BioARTPhenotype phenotype = BioARTPhenotype.fromXML(attribs, charBuffer, uri, localName, name);
			if(phenotype != null) {
				phenotypes.add(phenotype);
			}
		}
	}
}
