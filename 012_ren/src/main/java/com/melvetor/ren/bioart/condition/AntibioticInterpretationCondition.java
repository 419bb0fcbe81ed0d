package com.melvetor.ren.bioart.condition;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.bioart.values.BioARTInterpretation;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Checks for a certain antibiotic to meet a certain interpretation, e.g. {s}, {i}, {r}. 
 * This will return true for an isolate when an {s} interpretation call exists for the given 
 * antibiotic.  There is no check for the values used in interpretation for this condition; 
 * it is just concerned with the interpretation code.
 * 
 *
 */
public class AntibioticInterpretationCondition extends SingleAntibioticCondition {

	private static final CommonLogger logger = new CommonLogger(AntibioticInterpretationCondition.class);

	private List<BioARTInterpretation> interpretationCodes = new ArrayList<>();
	
	/**
	 * Looked up on the first isMet call and reused for the life of this instance.
	 */
	private KBDrug drug = null;
	
	/**
	 * The antibiotic type for this condition. This can be 'tested' or 'deduced' or BOTH; the default setting is TESTED.
	 */
	private AntibioticTypeEnum antibioticType = AntibioticTypeEnum.TESTED;
	


	public AntibioticInterpretationCondition() {
		
	}
	
	/**
	 * Constructor which allows default assignment of ID. 
	 * 
	 * @param id
	 */
	public AntibioticInterpretationCondition(long id) {
		super(id);
	}
	
	/**
	 * Constructor for AntibioticInterpretationCondition.
	 * 
	 * @param id id for the condition
	 * @param drugMnemo mnemo for the single antibiotic that is the subject of this condition.
	 * @param drugFullName full name for the drug in question.
	 * @param interpretationCodes list of codes that will evaluate as "true" for this condition
	 * @param formulations list of formulations that can be met for this condition.
	 */
	public AntibioticInterpretationCondition(final long id, final String drugMnemo, final String drugFullName, final List<BioARTInterpretation> interpretationCodes, 
			final List<String> formulations) {
		super(id, drugMnemo, drugFullName);
		this.interpretationCodes = interpretationCodes;
		this.formulations = formulations;
	}

	/**
	 * @return the list of interpretation that will be checked for this condition.
	 */
	public List<BioARTInterpretation> getInterpretationCodes() {
		return interpretationCodes;
	}

	/**
	 * @param interpretationCodes the list of interpretation that will be checked for this condition.
	 */
	public void setInterpretationCodes(final List<BioARTInterpretation> interpretationCodes) {
		this.interpretationCodes = interpretationCodes;
	}
	
	/**
	 * @return the {@link #antibioticType}
	 * @see #antibioticType
	 */
	public AntibioticTypeEnum getAntibioticType() {
		return antibioticType;
	}

	/**
	 * @param drugType the {@link #antibioticType} to set
	 * @see #antibioticType
	 */
	public void setAntibioticType(final AntibioticTypeEnum drugType) {
		// Null is ignored and the field starts as TESTED, so the type is never null. An
		// unrecognized code read from XML keeps the previous type.
		if (drugType != null) {
			this.antibioticType = drugType;
		}
	}


	
	/**
	 *  Retrieve the measured and deduced AES Antibiotic Results for the antibiotic of this condition and check
	 *  their interpretation calls.
	 *  
	 *  This will return true if the selected antibiotic is measured or deduced, and the 
	 *  antibiotic in question has any AES antibiotic with any allowed formulation matching one of the given
	 *  interpretationCodes.
	 */
	@Override
	public boolean isMet(final Isolate isolate, final BioARTBSLookup bioARTBSLookup) {
		if (drug == null) {
			drug = bioARTBSLookup.getAntibioticBS().getKBAntibioticForMnemo(getDrugMnemo());
		}
		AESBS aesBS = bioARTBSLookup.getAesBS();
		// For each assay, the tested result is checked before the deduced one, and each check runs
		// only when the type includes that kind.
		for (ASTAssay currentAssay: isolate.getASTAssayList()) {
			try {
				if (antibioticType.contains(AntibioticTypeEnum.TESTED) && isMet(currentAssay, aesBS, drug.getKey(), false)) {
					return true;
				} 
				if (antibioticType.contains(AntibioticTypeEnum.DEDUCED) && isMet(currentAssay, aesBS, drug.getKey(), true)) {
					return true;
				}
			} catch (ReadBSException e) {
				// A read failure skips only this assay; the loop goes on to the next one.
				logger.warning("isMet", "Unable to check AES interpretations for isolate: " + isolate, e);
			}
		}
		// Reached when no assay matched, or when every assay failed to read.
		return false;
	}

	protected boolean isMet(final ASTAssay currentAssay, final AESBS aesBS, final int drugId, final boolean isDeduced) throws ReadBSException {
		RenAESResult drugResult = aesBS.getAESDrugResultForDrug(currentAssay, drugId, isDeduced);
		// The drug result must exist and carry an allowed interpretation, and the formulation must
		// be on the card; all three are required.
		if (drugResult != null && isInterpretationInDrugResult(drugResult) && isFormulationInAssay(currentAssay)) {
			return true;
		}
		return false;
	}	
	
	
	private boolean isInterpretationInDrugResult(RenAESResult drugResult) {
		Map<InfectionSite, RenAesTherapeuticInterpretation> aesInterpretation = drugResult.getCategoryCall();
		if (aesInterpretation != null) {
			// Any infection site may match. Example: site calls {S, R} with codes {R} give true.
			for (RenAesTherapeuticInterpretation interp : aesInterpretation.values()) {
				for (BioARTInterpretation code : interpretationCodes) {
					RenAesTherapeuticInterpretation element = RenAesTherapeuticInterpretation.fromCode(code.getInterpretation());
					if(element.equals(interp)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/** 
	 * Output the condition to XML, extending the superclass implementation to also output the antibiotic type.<br/>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void toXml(final Element conditionElement, final Document elementCreator) {

		// Superclass elements come first, then the type, then one element per interpretation code.
		super.toXml(conditionElement, elementCreator);
		
		Element drugTypeElement = DOMUtil.createElementWithValue(elementCreator, "antibioticType", getAntibioticType().getCode());
		conditionElement.appendChild(drugTypeElement);
		
		if (interpretationCodes != null && interpretationCodes.size() > 0) {
			for(BioARTInterpretation code : interpretationCodes) {
				Element codeElement = code.toXml(elementCreator);
				conditionElement.appendChild(codeElement);
			}
		}
		
	}

	/** 
	 * Read in the XML for this condition, extending the superclass implementation to check for the antibiotic type.<br/>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void fromXml(final Attributes attribs, final StringBuffer charBuffer, final String uri, final String localName, final String name) {
		// Every element is offered to the superclass, the type check and the interpretation
		// reader. Only non-null interpretations are appended.
		super.fromXml(attribs, charBuffer, uri, localName, name);
		
		if ("antibioticType".equalsIgnoreCase(name)) {
			this.setAntibioticType((AntibioticTypeEnum) (Object) AntibioticTypeEnum.getEnum(AntibioticTypeEnum.class, charBuffer.toString()));
		}
		
		BioARTInterpretation interp = BioARTInterpretation.fromXML(attribs, charBuffer, uri, localName, name);
		if (interp != null) {
			interpretationCodes.add(interp);
		}
		
	}



}
