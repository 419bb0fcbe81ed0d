/*
 * Base for conditions about one antibiotic, identified by a drug mnemonic and a full name,
 * optionally limited to certain formulations. isFormulationInAssay lets subclasses check whether
 * an assay's AST card carries the drug in an allowed formulation. toXml and fromXml write and read
 * the drug as an antibiotic element and each formulation as its own element.
 */
package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public abstract class SingleAntibioticCondition extends BioARTCondition {
	
	public static final String DRUG_MNEMO_ATTRIBUTE = "drugMnemo";
	public static final String ANTIBIOTIC_ELEMENT = "antibiotic";
	public static final String FORMULATION_ELEMENT = "formulation";
	
	private String drugMnemo = null;
	private String drugFullName = null;
	/**
	 * Protected so that subclasses can read it directly. fromXml appends to whichever list is
	 * current.
	 */
	protected List<String> formulations = new ArrayList<String>();
	
	public SingleAntibioticCondition(){		
	}

	public SingleAntibioticCondition(long id){
		super(id);
	}

	public SingleAntibioticCondition(long id, String drugMnemo, String drugFullName){
		super(id);
		this.drugMnemo = drugMnemo;
		this.drugFullName = drugFullName;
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

    protected boolean isFormulationInAssay(ASTAssay currentAssay){
            
    	boolean result = false;
    	
    	List<String> formulationList = getFormulations();
    	// No formulations means no restriction, so the check passes without looking at the assay.
    	if(formulationList == null || formulationList.isEmpty()){
    		result = true;
    	}else{
    		RenASTCardDefinition renASTCardDefinition = currentAssay.getAstCardDefinition();
    		// Without a card definition, the result stays false when formulations are set.
    		if(renASTCardDefinition != null){
		        List<RenASTFlex> flexes = renASTCardDefinition.getFlexList();		    
			    for(RenASTFlex flex : flexes){
			        ASTDrug astDrug = flex.getAstDrug();
			        // Both the same mnemo and an allowed formulation must be on the same flex.
			        // With mnemo X and formulations [F1], a flex X/F2 and a flex Y/F1 do not
			        // match, but a flex X/F1 does.
			        if(getDrugMnemo().equals(astDrug.getMnemo()) && formulationList.contains(astDrug.getFormulation())){
			        	result = true;
			        	break;
			        }
			    }
    		}
    	}
    	
    	return result;
    }	
	
	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		Element drugElement = DOMUtil.createElementWithValue(elementCreator, ANTIBIOTIC_ELEMENT, drugFullName);
		drugElement.setAttribute(DRUG_MNEMO_ATTRIBUTE, drugMnemo);
		conditionElement.appendChild(drugElement);
		
		if(formulations != null && !formulations.isEmpty()) {
			for(String formulation : formulations) {
				Element formulationElement = DOMUtil.createElementWithValue(elementCreator, FORMULATION_ELEMENT, formulation);
				conditionElement.appendChild(formulationElement);
			}
		}
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		if(ANTIBIOTIC_ELEMENT.equalsIgnoreCase(name)){
			// The mnemo comes from the attribute and the full name from the element text,
			// mirroring toXml.
			setDrugMnemo(attribs.getValue(DRUG_MNEMO_ATTRIBUTE));
			setDrugFullName(charBuffer.toString());
		}else if(FORMULATION_ELEMENT.equalsIgnoreCase(name)) {
			formulations.add(charBuffer.toString());
		}
	}
}
