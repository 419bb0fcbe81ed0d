/*
 * Builds the outgoing susceptibility (AST) result message from a DataManagementUpdateInfo, using
 * the v6 antibiogram types together with the v4 expert finding types. createXTObject leads to
 * createASTFmlaXT, which fills patient and visit only when demographics are enabled, then
 * specimen, test order, test result and identifications through inherited helpers, and finally the
 * antibiogram and expert findings built here. Drug results of every susceptibility result are
 * merged into one antibiotic list with disclaimed drugs dropped; MIC values pass through as text,
 * and drugs that were not deduced also carry version, parent drug and infection site. Expert
 * findings and user comments come from the first result only.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.ExpertFindingXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.ExpertFindingsXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.PhenotypeXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.PhenotypesXT;
import com.melvetor.fmlait.connectivity.message.v6.FmlaitAnyFmlaitAstResultXT;
import com.melvetor.fmlait.connectivity.message.v6.ast.AntibioticXT;
import com.melvetor.fmlait.connectivity.message.v6.ast.AntibioticsXT;
import com.melvetor.fmlait.connectivity.message.v6.ast.AstXT;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.RenAesTherapeuticInterpretationForLIS;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FmlaASTResultMarshallerV6 extends AbstractFmlaResultMarshallerV6 {

	@Override
	protected List<TestResultInfo> getTestResultInfo(DataManagementUpdateInfo data) {
		// Wraps the susceptibility array in a fixed-size list backed by the array itself, without
		// copying it.
		return Arrays.asList(data.getSusceptibilityResults());
	}

	@Override
	protected Object createXTObject(DataManagementUpdateInfo data) {
		return createASTFmlaXT(data);
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_fmlait_AstResult";
	}

	@Override
	protected boolean containsDataToSend(DataManagementUpdateInfo data) {
		// True only when at least one susceptibility result exists; a null array and an empty one
		// both mean nothing to send.
		return (data.getSusceptibilityResults() != null && data.getSusceptibilityResults().length > 0);
	}

	private FmlaitAnyFmlaitAstResultXT createASTFmlaXT(DataManagementUpdateInfo data) {

		FmlaitAnyFmlaitAstResultXT retval = new FmlaitAnyFmlaitAstResultXT();

		// Patient and visit are added only with demographics enabled, and the same flag is handed
		// to createSpecimen.
		if (data.isDemographicsEnabled()) {
			PatientInfo patientInfo = data.getPatientInfo();
			retval.setPatient(createPatient(patientInfo));
			retval.setPatientVisit(createPatientVisit(patientInfo));
		}

		retval.setSpecimen(createSpecimen(data.getSpecimenInfo(), data.getCultureInfo(), getIsolateNumber(data),
				data.isDemographicsEnabled()));
		retval.setModifiedTestOrder(createTestOrder(data, data.getAstTestRequestInfo()));

		retval.setTestResult(createTestResult(data));
		// Cast once and reused for both the identifications block and the taxon of the expert
		// findings.
		IDTestResultInfo idResult = (IDTestResultInfo) data.getIdResults().getResult();
		retval.setIdentifications(createIdentifications(idResult, null));

		retval.setAntibiogram(createAstResult(data.getSusceptibilityResults()));
		retval.setExpertFindings(createExpertFindings(idResult, data.getSusceptibilityResults()));

		return retval;
	}

	/**
	 * Holds at most one finding; with none built this returns null instead of an empty container,
	 * so the expert findings stay unset.
	 */
	private ExpertFindingsXT createExpertFindings(IDTestResultInfo idResult,
			TestResultInfo[] susceptibilityResults) {
		
		ExpertFindingsXT expertFindings = null;
		
		ExpertFindingXT expertFinding = createExpertFinding(idResult, susceptibilityResults);
		
		if (expertFinding != null) {
			expertFindings = new ExpertFindingsXT();
			expertFindings.getExpertFinding().add(expertFinding);
		}

		return expertFindings;
	}
	

	/**
	 * Reads only the first susceptibility result, and builds a finding only when it has a
	 * non-empty AES confidence code; otherwise null is returned even if drug families exist. The
	 * taxon is taken from the final organism and shared by every phenotype.
	 */
	private ExpertFindingXT createExpertFinding(IDTestResultInfo idResult,
			TestResultInfo[] susceptibilityResults) {
		
		ExpertFindingXT expertFinding = null;
		
		if (susceptibilityResults != null && susceptibilityResults.length > 0 && susceptibilityResults[0].getResult() != null) {
		
			SusceptibilityTestResultInfo data = (SusceptibilityTestResultInfo) susceptibilityResults[0].getResult();
			
			if (StringUtil.isNotEmpty(data.getAesConfidenceCode())) {
			
				expertFinding = new ExpertFindingXT();
				
				CodeNameXT taxon = createCodeName(idResult.getFinalOrganism().getCode(), idResult.getFinalOrganism().getName() );
				expertFinding.setConfidence(createCodeName(data.getAesConfidenceCode(), data.getAesConfidenceText()));
				
				if (data.getDrugFamilies() != null) {
					createPhenotypes(expertFinding, data, taxon);
				}
								
			}
			
		}
		
		return expertFinding;
	}

	/**
	 * All drug families add into one PhenotypesXT. Keys and names are paired by index, so a
	 * family's key array must be at least as long as its name array. Because the finding holds the
	 * same list object, later additions still show up; with no phenotype at all the list is never
	 * set.
	 */
	private void createPhenotypes(ExpertFindingXT expertFinding, SusceptibilityTestResultInfo data,
			CodeNameXT taxon) {
		
		PhenotypesXT phenotypes = new PhenotypesXT();
		
		for (DrugFamilyInfo drugFamily : data.getDrugFamilies()) {

			String[] phenotypeNames = drugFamily.getPhenotypeNames();
			for (int i = 0; i < phenotypeNames.length; i++) {
				
				PhenotypeXT phenotype = createPhenotype(drugFamily, drugFamily.getPhenotypeKeys()[i], phenotypeNames[i], taxon);
				if (phenotype != null) {
					phenotypes.getPhenotype().add(phenotype);
				}
				
			}
			
			//Append to Phenotypes only if Phenotype list contains data
			if(!phenotypes.getPhenotype().isEmpty()){
				expertFinding.setRecognizedPhenotypeList(phenotypes);
			}
			
		}
		
	}

	/**
	 * Returns null, which the caller skips, unless both code-name pairs come back non-null.
	 * String.valueOf turns a null phenotype key into the text "null".
	 */
	private PhenotypeXT createPhenotype(DrugFamilyInfo drugFamily, Integer phenotypeKey, String phenotypeName, CodeNameXT taxon) {
		
		PhenotypeXT phenotype = null;
		
		String drugFamilyKey = drugFamily.getDrugFamilyKey() == null ? null : drugFamily.getDrugFamilyKey().toString();
		CodeNameXT drugFamilyCodeName = createCodeName(drugFamilyKey, drugFamily.getDrugFamilyName());
		CodeNameXT resistMechCodeName = createCodeName(String.valueOf(phenotypeKey), phenotypeName);
		
		if (drugFamilyCodeName != null && resistMechCodeName != null) {
			phenotype = new PhenotypeXT();
			phenotype.setDrugFamily(drugFamilyCodeName);
			phenotype.setResistanceMechanism(resistMechCodeName);
			phenotype.setTaxon(taxon);
		}
		
		return phenotype;
	}

	
	private AstXT createAstResult(TestResultInfo[] susceptibilityResults) {
		AstXT astResult = new AstXT();
		// Only the first result is checked for null here. A later result whose inner result is
		// null is skipped. With no results, an empty AstXT is returned, never null.
		if (susceptibilityResults != null && susceptibilityResults.length > 0 && susceptibilityResults[0].getResult() != null) {
			// One list gathers the antibiotics of every card; re-setting the same object after
			// each card leaves all cards' drugs in it, in array order. If no card has drug results
			// the list stays unset.
			AntibioticsXT antibiotics = new AntibioticsXT();
			for (TestResultInfo testResultInfo : susceptibilityResults) {
				SusceptibilityTestResultInfo data = (SusceptibilityTestResultInfo) testResultInfo.getResult();
				if (data != null && data.getDrugResults() != null && data.getDrugResults().length > 0 ) {
					AntibioticsXT antibioticsForThisCard = appendToAntibioticList(antibiotics, data.getDrugResults());
					astResult.setAntibioticList(antibioticsForThisCard);
				}
			}
			// User comments are taken from the first result only.
			CodedCommentInfo[] comments = susceptibilityResults[0].getCodedComments();
			if (comments != null && comments.length > 0) {
				astResult.setUserAstComments(createComments(comments));	
			}
		}
		return astResult;
	}

	
	/**
	 * Appends every non-disclaimed drug to the given list in place and returns that same list.
	 */
	private AntibioticsXT appendToAntibioticList(AntibioticsXT antibiotics, SusceptibilityDrugResultInfo[] drugResults) {
		for (SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : drugResults) {
			if (!isSuppressedFromAnalysis(susceptibilityDrugResultInfo)) {
				antibiotics.getAntibiotic().add(createAntibiotic(susceptibilityDrugResultInfo));
			}
		}
		return antibiotics;
	}

	private AntibioticXT createAntibiotic(SusceptibilityDrugResultInfo data) {
		// Basic and expert categories come from the preliminary and final results, each a code
		// with no name.
		AntibioticXT antibiotic = new AntibioticXT();
		
		setAntibioticResultFlags(data, antibiotic);
		antibiotic.setBasicCategory(createCodeName(data.getPreliminaryResult(), null));
		antibiotic.setExpertCategory(createCodeName(data.getFinalResult(), null));
		
		// The drug is read once and used without a null check, so each drug result reaching here
		// must carry an AntibioticInfo; the drug itself is set only for a non-empty code.
		AntibioticInfo drug = data.getDrug();
		if  (StringUtil.isNotEmpty(drug.getCode())) {
			antibiotic.setDrug(createCodeName(drug.getCode(), drug.getName()));			
		}
		
		// Version, parent drug and infection site are added only for drugs that were not deduced;
		// parent and infection site also need a non-empty code of their own.
		if (!data.getDeducedDrugFlag()) {
			antibiotic.setVersionName(drug.getVersionName());
			antibiotic.setVersionNumber(drug.getVersionNumber());
			if (StringUtil.isNotEmpty(drug.getParentCode())) {
				antibiotic.setParentDrug(createCodeName(drug.getParentCode(), drug.getParentName()));				
			}
			if (StringUtil.isNotEmpty(drug.getInfectionSiteCode())) {
				antibiotic.setInfectionSite(createCodeName(drug.getInfectionSiteCode(), drug.getInfectionSiteName()));		
			}
		}
		
		setAntibioticBasicResult(data, antibiotic);
		
		return antibiotic;
	}
	
	/**
	 * A test drug sends its MIC text as raw result with no sign. Otherwise sign and value are sent
	 * only when the interpretation is not DASH and either the MIC or the raw MIC text is
	 * non-empty.
	 */
	private void setAntibioticBasicResult(SusceptibilityDrugResultInfo data, AntibioticXT antibiotic) {
		if (data.getIsTest()) {
			antibiotic.setRawResult(data.getMicValueToSend());
		} else {
			if (!isDash(data) && hasMicValue(data)) {
				antibiotic.setMicSign(defaultStringToNull(data.getMicSignToSend()));
				// The MIC text is sent unchanged, with no numeric conversion.
				antibiotic.setMicValue(data.getMicValueToSend());				
			} 
		}		
	}
	
	private boolean hasMicValue(SusceptibilityDrugResultInfo data) {
		return StringUtils.isNotEmpty(data.getMicValueToSend()) || StringUtils.isNotEmpty(data.getRawMicValueToSend());
	}
	
	private boolean isDash(SusceptibilityDrugResultInfo data) {
		return data.isInterpretation(RenAesTherapeuticInterpretationForLIS.DASH);
	}

	private boolean isSuppressedFromAnalysis(SusceptibilityDrugResultInfo data) {
		// A null status counts as not disclaimed, so that drug stays in the antibiogram.
		DrugStatusEnum drugStatus = data.getDrugStatus();
		return drugStatus != null && drugStatus.equals(DrugStatusEnum.DISCLAIMED);
	}

	/**
	 * Each flag is written only when set, as the text "true"; a false flag leaves its field unset.
	 */
	private void setAntibioticResultFlags(SusceptibilityDrugResultInfo data, AntibioticXT antibiotic) {
		if(data.getDeducedDrugFlag()) {
			antibiotic.setDeducedDrug(String.valueOf(data.getDeducedDrugFlag()));
		}
		if(data.getCarSuppressionIndicator()) {
			antibiotic.setSuppressedDrug(String.valueOf(data.getCarSuppressionIndicator()));
		}	
		if (data.getMicSuppressed()) {
			antibiotic.setSuppressedMic(String.valueOf(data.getMicSuppressed()));
		}
		if (data.getDisabledWithCommentFlag()) {
			antibiotic.setDisabledWithComment(String.valueOf(data.getDisabledWithCommentFlag()));
		}
	}
}
