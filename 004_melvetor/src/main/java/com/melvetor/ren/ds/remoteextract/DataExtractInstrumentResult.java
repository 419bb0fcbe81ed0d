/*
 * Holds one drug's AST result and writes it as an instrumentResult element with three parts in a
 * fixed order: drug codes, termination status, then either a screen result or a MIC result.
 * DataExtractAssayProcessor.processAstResults fills one of these per analysis result. Rule classes
 * decide which termination values and which result form are written, and each toXml call creates
 * new rule objects.
 */
package com.melvetor.ren.ds.remoteextract;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.rules.drug.DrugAnalysisMessageRules;
import com.melvetor.ren.common.rules.drug.DrugResultMICInterpRules;

import java.io.Serializable;

/**
 * This wrapper class gets sent to the client as XML.
 */
public class DataExtractInstrumentResult implements Serializable {
	// drug data
	private String whoCode;
	/**
	 * Drug formulation code
	 */
	private String drugCode;

	// MIC result data
	/**
	 * MIC value
	 */
	private String micResult;

	/**
	 * MIC relation e.g. =, <, >, etc.
	 */
	private String micRelation;

	/**
	 * interpretation derived from MIC
	 */
	private String interpretation;

	/**
	 * drug status code
	 */
	private String drugAnalysisInfo;

	public String getWhoCode() {
		return whoCode;
	}

	public void setWhoCode(String whoCode) {
		this.whoCode = whoCode;
	}

	public String getDrugCode() {
		return drugCode;
	}

	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}

	public String getMicResult() {
		return micResult;
	}

	/**
	 * processAstResults passes Float.toString of the MIC, so 0.5 arrives as "0.5" and 4 as "4.0".
	 */
	public void setMicResult(String micResult) {
		this.micResult = micResult;
	}

	public String getMicRelation() {
		return micRelation;
	}

	public void setMicRelation(String micRelation) {
		this.micRelation = micRelation;
	}

	public String getInterpretation() {
		return interpretation;
	}

	public void setInterpretation(String interpretation) {
		this.interpretation = interpretation;
	}

	/**
	 * @return the drugAnalysisInfo
	 */
	public String getDrugAnalysisInfo() {
		return drugAnalysisInfo;
	}

	/**
	 * @param drugAnalysisInfo the drugAnalysisInfo to set
	 */
	public void setDrugAnalysisInfo(String drugAnalysisInfo) {
		this.drugAnalysisInfo = drugAnalysisInfo;
	}

	public String toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<instrumentResult>\n");

		appendDrugData(sb);

		appendAnalysisMessageData(sb);

		appendResult(sb);

		sb.append("</instrumentResult>\n");

		return sb.toString();
	}

	private void appendDrugData(StringBuffer sb) {
		sb.append("<drug>\n");

		sb.append("   <whoCode>" + whoCode + "</whoCode>\n");
		sb.append("   <drugCode>" + drugCode + "</drugCode>\n");

		sb.append("</drug>\n");
	}

	private void appendAnalysisMessageData(StringBuffer sb) {
		String isTerminated = null;
		String terminationCode = null;

		DrugAnalysisMessageRules DRUG_ANALYSIS_MESSAGE_RULES = new DrugAnalysisMessageRules();
		// When the rules report no message for drugAnalysisInfo, terminated is false with an empty
		// code; any other value counts as a termination and is written as the code.
		if (DRUG_ANALYSIS_MESSAGE_RULES.isNoMessageAnalysisCode(drugAnalysisInfo)) {
			isTerminated = "false";
			terminationCode = "";
		} else {
			isTerminated = "true";
			terminationCode = drugAnalysisInfo;
		}

		sb.append("<terminated>" + isTerminated + "</terminated>\n");
		sb.append("<terminationCode>" + terminationCode + "</terminationCode>\n");
	}

	private void appendResult(StringBuffer sb) {
		DrugResultMICInterpRules specialDrugHandler = new DrugResultMICInterpRules();

		// A synergy interpretation, or a whoCode that counts as a test or SR test result, gets a
		// screenResult holding only a displayed interpretation; every other drug gets mic,
		// relation and interpretation.
		if (specialDrugHandler.isSynergyResult(interpretation) || specialDrugHandler.isTestResult(whoCode)
		        || specialDrugHandler.isSRTestResult(whoCode)) {
			// if special drug, format differently.

			RenAesTherapeuticInterpretation interpEnum = (RenAesTherapeuticInterpretation) RenAesTherapeuticInterpretation
			        .getEnum(RenAesTherapeuticInterpretation.class, interpretation);
			sb.append("<screenResult>\n");
			// The interpretation string is looked up in RenAesTherapeuticInterpretation, and the
			// rules map that enum to the code shown.
			sb.append("   <result>" + specialDrugHandler.getDisplayedInterp(interpEnum).getCode() + "</result>\n");
			sb.append("</screenResult>\n");
		} else {

			sb.append("<micResult>\n");

			sb.append("   <mic>" + micResult + "</mic>\n");

			// the < and > characters of the relation need to be escaped for XML format.
			sb.append("   <relation>" + DataExtractXmlUtil.replaceXmlSyntax(micRelation) + "</relation>\n");
			// Only the relation goes through replaceXmlSyntax; mic, interpretation and the drug
			// codes are appended as they stand, with null printing as "null".
			sb.append("   <interpretation>" + interpretation + "</interpretation>\n");

			sb.append("</micResult>\n");
		}

	}

}
