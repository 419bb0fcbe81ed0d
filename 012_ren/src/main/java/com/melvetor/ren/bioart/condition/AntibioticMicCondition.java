package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.bioart.BioARTBSLookup;
import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICChecker;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICCheckerIF;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.offload.utilities.DOMUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Condition that checks to see if an AST isolate meets the relationship value or MIC range specified for the drug.
 */
public class AntibioticMicCondition extends SingleAntibioticCondition {

	// XML elements
	public static final String HIGH_RULE_MIC_ELEMENT = "highRuleMic";
	public static final String RULE_MIC_ELEMENT = "ruleMic";
	public static final String RELATIONSHIP_ELEMENT = "relationship";

	/** value of highRuleMic when no upper range bound is set */
	public static final float MIC_NOT_FOUND_CODE = -1;
	
	/** relationship operator, optional. LESSTHAN etc*/
	private String relationship;
	/** rule mic, or the lower part of a range */
	private float ruleMic;	
	/** optional. upper part of range, -1 when not set */
	private float highRuleMic = MIC_NOT_FOUND_CODE;
	
	
	private EmptyMICCheckerIF micChecker = new EmptyMICChecker();	

	public AntibioticMicCondition(){
	    super();
	}
	
	public AntibioticMicCondition(long id){
		super(id);

	}



	/**
	 * A null relationshipEnum leaves relationship null, so this condition is evaluated as a range.
	 * The formulations list is stored as given, not copied here.
	 */
	public AntibioticMicCondition(long id, String drugMnemo, String drugFullName, float ruleMic, float highRuleMic, RelationshipValueEnum relationshipEnum, List<String> formulations) {
		super(id, drugMnemo, drugFullName);
		this.formulations = formulations;
		this.ruleMic = ruleMic;
		this.highRuleMic = highRuleMic;

		if (relationshipEnum != null) {
			this.relationship = relationshipEnum.getASTCode();
		}

	}
	

	public AntibioticMicCondition(long id, String drugMnemo, String drugFullName, float ruleMic, RelationshipValueEnum relationshipEnum, List<String> formulations) {
		this(id, drugMnemo, drugFullName, ruleMic,  MIC_NOT_FOUND_CODE, relationshipEnum, formulations);

	}

	public AntibioticMicCondition(String drugMnemo, String drugFullName, float ruleMic,
			RelationshipValueEnum relationshipEnum, List<String> formulations) {
		this(0, drugMnemo, drugFullName, ruleMic, relationshipEnum, formulations);

	}

	public AntibioticMicCondition(long id , String drugMnemo,String drugFullName, float ruleMic,
			float highRuleMic, List<String> formulations) {
		this(id, drugMnemo, drugFullName, ruleMic,  highRuleMic, null, formulations);

	}



	public AntibioticMicCondition(String drugMnemo, String drugFullName,float ruleMic,
			float highRuleMic, List<String> formulations) {
		this(0, drugMnemo, drugFullName, ruleMic, highRuleMic,  formulations);
	}


	@Override
	public boolean isMet(Isolate isolate,  BioARTBSLookup bioARTBSLookup) {

		ASTAnalysisResult analysisResult  = findASTAnalysisResultDrugMatch(isolate);

		if (analysisResult == null) {
			return false;
		}

		// if there was no mic of the drug found then no bioart can be met
		Float micValue = getMICForDrug(analysisResult);
		if (micValue == null) {
			return false;
		}

		boolean met = false;
		// A non-null relationship selects single-value evaluation against ruleMic. A null one
		// selects range evaluation between ruleMic and highRuleMic, even when highRuleMic is still
		// MIC_NOT_FOUND_CODE.
		if (relationship != null) {
			met = isMetForRelationshipType(micValue, analysisResult.getRelationshipOperator());
		} else {
			met = isMetForRangeType(micValue, analysisResult.getRelationshipOperator());
		}

		return met;
	}

	/**
	* evaluates for a relationship based bioart
	* @param micValue the mic of the result
	* @param relationshipOperatorEnum the relationship operator of the result
	* @return whether the result supports the expected relationship
	*/
	protected boolean isMetForRelationshipType(float micValue, RelationshipValueEnum relationshipOperatorEnum) {

		// The result's own operator qualifies its mic. For a rule of JUSTGREATER 8, a plain result
		// of 16 is met because 16 > 8, and any JUSTGREATER or GREATER_THAN result is met whatever
		// its value.
		if (RelationshipValueEnum.JUSTGREATER.getASTCode().equals(relationship)) {
			// a greater-than result always supports a greater-than expectation
			if (RelationshipValueEnum.JUSTGREATER.equals(relationshipOperatorEnum)
					|| RelationshipValueEnum.GREATER_THAN.equals(relationshipOperatorEnum)) {
				return true;
			}

			return micValue > ruleMic;
		} else if (RelationshipValueEnum.GREATER_THAN.getASTCode().equals(relationship)) {
			// a greater-than result always supports a greater-than expectation
			if (RelationshipValueEnum.JUSTGREATER.equals(relationshipOperatorEnum)
					|| RelationshipValueEnum.GREATER_THAN.equals(relationshipOperatorEnum)) {
				return true;
			}
			return micValue >= ruleMic;
		} else if (RelationshipValueEnum.EQUALS.getASTCode().equals(relationship)) {
			// For an equals rule, a qualified result is met when the rule value lies inside what
			// it reports. With ruleMic 4, a JUSTGREATER 2 result is met (2 < 4), and a LESS_THAN 8
			// result is met (8 >= 4).
			if (RelationshipValueEnum.JUSTGREATER.equals(relationshipOperatorEnum)) {
				return micValue < ruleMic;
			} else if (RelationshipValueEnum.GREATER_THAN.equals(relationshipOperatorEnum)) {
				return micValue <= ruleMic;
			} else if (RelationshipValueEnum.LESS_THAN.equals(relationshipOperatorEnum)) {
				return micValue >= ruleMic;
			}
			// An unqualified result needs exact float equality with ruleMic.
			return micValue == ruleMic;
		} else if (RelationshipValueEnum.LESS_THAN.getASTCode().equals(relationship)) {
			if (RelationshipValueEnum.JUSTGREATER.equals(relationshipOperatorEnum)) {
				return micValue < ruleMic;
			} else if (RelationshipValueEnum.LESS_THAN.equals(relationshipOperatorEnum)) {
				return true;
			}
			return micValue <= ruleMic;
		} else {
			// Any relationship code outside the four handled ones, such as text read from XML,
			// throws instead of returning false.
			throw new IllegalStateException("Unknown relationship defined for MicCondition. Id:" + id + ", Relationship:" + relationship);
		}
		
	}

	/**
	 * evaluates for a range based bioart, between ruleMic and highRuleMic
	 * @param micValue the mic of the result
	 * @param analysisRelationOp the relationship operator of the result
	 */
	protected boolean isMetForRangeType(float micValue, RelationshipValueEnum analysisRelationOp) {
	    
		// With ruleMic 2 and highRuleMic 8, a plain 4 is met. JUSTGREATER 8 is not met (8 < 8
		// fails), GREATER_THAN 8 is met, and a LESS_THAN result only needs to reach 2.
		if (RelationshipValueEnum.JUSTGREATER.equals(analysisRelationOp)) {
			return micValue < highRuleMic;
		} else if (RelationshipValueEnum.GREATER_THAN.equals(analysisRelationOp)) {
			return micValue <= highRuleMic;
		} else if (RelationshipValueEnum.EQUALS.equals(analysisRelationOp)) {
			return ruleMic <= micValue && micValue <= highRuleMic;
		} else if (RelationshipValueEnum.LESS_THAN.equals(analysisRelationOp)) {
			return ruleMic <= micValue;
		}

		// A null or unlisted result operator is never met in range mode.
		return false;

	}

	/**
	 * finds a TESTED analysis result in the supplied isolate that matches the drug in this bioart.
	 * also has to be the correct formulation type for the AST panel type
	 * @param isolate
	 * @return
	 */
	protected ASTAnalysisResult findASTAnalysisResultDrugMatch( Isolate isolate) {
		// Returns the first matching result, with assays taken in list order. Every assay must
		// have a result, because it is read before the formulation filter runs.
		for (ASTAssay currentAssay : isolate.getASTAssayList()) {
			ASTAssayResult result = currentAssay.getResult();
			List<ASTAnalysisResult> analysisResults = result.getAnalysisResults();


			// does the current assay match any of the formulations in the condition
			if (!isFormulationInAssay(currentAssay)) {
				continue;
			}


				for (ASTAnalysisResult analysisResult : analysisResults) {

					// only tested results for the drug we're looking for
					if (analysisResult.matchesDrugType(AntibioticTypeEnum.TESTED)
							&& analysisResult.getDrug().getMnemo().equalsIgnoreCase(getDrugMnemo())) {
						return analysisResult;
					}
				}

			}

		return null;
	}


	/**
	* looks in the  analysis result to try and extract the correct MIC element for the drug
	* @param analysisResult
	* @return the mic, or null if it is empty
	*/
	protected Float getMICForDrug(ASTAnalysisResult analysisResult) {
		DrugStatusEnum drugStatus = analysisResult.getDrugStatus();
		float micval = analysisResult.getMic();
		// Emptiness depends on both the drug status and the mic value. A null return here makes
		// isMet false.
		if (micChecker.isEmptyMIC(drugStatus, micval)) {
			return null;
		}
		return new Float(micval);
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public float getRuleMic() {
		return ruleMic;
	}

	public void setRuleMic(float ruleMic) {
		this.ruleMic = ruleMic;
	}

	public float getHighRuleMic() {
		return highRuleMic;
	}

	public void setHighRuleMic(float highRuleMic) {
		this.highRuleMic = highRuleMic;
	}

	@Override
	public void toXml(Element conditionElement, Document elementCreator) {
		super.toXml(conditionElement, elementCreator);

		// All three elements are always written. A null relationship is passed as is, and an unset
		// upper bound is written as -1.0.
		Element relElement = DOMUtil.createElementWithValue(elementCreator, RELATIONSHIP_ELEMENT, relationship);
		Element ruleMicElement = DOMUtil.createElementWithValue(elementCreator, RULE_MIC_ELEMENT, String.valueOf(ruleMic));
		Element highRuleMicElement = DOMUtil.createElementWithValue(elementCreator, HIGH_RULE_MIC_ELEMENT, String.valueOf(highRuleMic));

		conditionElement.appendChild(relElement);
		conditionElement.appendChild(ruleMicElement);
		conditionElement.appendChild(highRuleMicElement);
	}

	@Override
	public void fromXml(Attributes attribs, StringBuffer charBuffer, String uri, String localName, String name) {
		super.fromXml(attribs, charBuffer, uri, localName, name);

		// Element names match ignoring case. Empty text leaves the field unchanged, and
		// non-numeric mic text throws NumberFormatException.
		if (RELATIONSHIP_ELEMENT.equalsIgnoreCase(name) && charBuffer.length() > 0) {
			setRelationship(charBuffer.toString());
		} else if (RULE_MIC_ELEMENT.equalsIgnoreCase(name) && charBuffer.length() > 0) {
			setRuleMic(new Float(charBuffer.toString()));
		} else if (HIGH_RULE_MIC_ELEMENT.equalsIgnoreCase(name) && charBuffer.length() > 0) {
			setHighRuleMic(new Float(charBuffer.toString()));

		}
	}
}
