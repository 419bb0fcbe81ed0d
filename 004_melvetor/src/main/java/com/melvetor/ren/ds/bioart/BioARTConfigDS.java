package com.melvetor.ren.ds.bioart;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.AesParameterSetInfo;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleList;
import com.melvetor.ren.common.value.config.bioart.CodedCommentInfo;
import com.melvetor.ren.common.value.config.bioart.DrugFormulationCardInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyTreeInfo;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;
import java.util.List;

/**
 * Extends BS, so every implementation of this interface is also a BS.
 */
public interface BioARTConfigDS extends BS {
	public BioARTRuleList getRules();
	public BioARTRuleList getRulesWithoutBartAnalysisActions();

	public void saveRule(BioARTRuleInfo ruleinfo);
	public void deleteRule(BioARTRuleInfo ruleinfo);
	/**
	 * The result is a primitive int, so this signature has no null "no number" result.
	 */
	public int getNextAvailableRuleNumber(RuleTypeEnum ruleType);
	/**
	 * Four of the five flags are booleans passed by position, so swapping two compiles silently.
	 * The last three share names and order with importRulesFromFile; keep the two signatures
	 * aligned.
	 */
	public void outputRulesToFile(File outputXMLFile, boolean excludeRulesInDeletedStatus, boolean excludeRulesInDisabledStatus, boolean excludePreviouslyImportedRules, boolean setRuleStatusToDisabled, boolean rulesSpecifiedAfterROActions) throws RenDSInternalException, ReadDSException;
	public void importRulesFromFile(File inputXMLFile, boolean excludePreviouslyImportedRules, boolean setRuleStatusToDisabled, boolean rulesSpecifiedAfterROActions ) throws RenDSInternalException, ReadDSException;

	/**
	 * Raw List; the element type is not declared here, so callers must cast each element.
	 */
	public List getNonAntibioticTests();
	/**
	 * Unlike getNonAntibioticTests, this declares the checked ReadDSException that callers must
	 * handle.
	 */
	public List getBenchNames() throws ReadDSException;
	public List<DrugFamilyInfo> getDrugFamilyInfo() throws ReadDSException, RenDSInternalException;
	
	public void resetRuleCache();
	public BioARTRuleInfo getRule(int ruleNumber);

	public List<DrugFormulationCardInfo> getDrugFormulationsInAstCards() throws ReadDSException;

	/**
	 * Extract rules from a XML file
	 * @param path The path name of XML file
	 * @return The extracted rules
	 */
	public BioARTRuleList extractRulesFromXmlFile(String path) throws Exception;

	/**
	 * Save a set of rules
	 * 
	 * @param rules
	 *           The set of rules to save
	 */
	public void saveRules(BioARTRuleList rules);

	/**
	 * @return a list of DrugFamilyTreeInfo objects
	 */
	public List<DrugFamilyTreeInfo> getDrugFamilyTreeInfo() throws ReadDSException, RenDSInternalException;
	
	/**
	 * get a list of BioARTRule objects that references a defined antibioitic card
	 * @param formulationName Name of the drug formulation card whose related rules we need to know.
	 * @return List of BioARTRuleInfos with formulationName used AST card
	 */
	public BioARTRuleList getRulesWithFormulationInOneAstCard(String formulationName);

	/**
	 * Declared with typed List, unlike the raw lists of tests and bench names above.
	 */
	public List<CodedCommentInfo> getAllCustomCodedComments();
	public CodedCommentInfo saveCodedComment( CodedCommentInfo codedComment);
	/**
	 * Of the three coded comment operations, only verify declares ValidationException. Invalid
	 * input is signalled through the signature only here.
	 */
	public void verifyCodedComment( CodedCommentInfo codedComment) throws ValidationException;
	/**
	 * Removes the coded comment with the identifier specified in the coded comment
	 * @param codedComment Coded comment to remove
	 */
	public void deleteCodedComment( CodedCommentInfo codedComment) throws DeleteDSException;

	/**
	 * Get a list of rule numbers that reference a coded comment
	 * @param codedCommentToCheck Coded comment to look for
	 * @return List of rule numbers that reference a coded comment
	 */
	public List<Integer> getRuleNumbersWithCodedComment( CodedCommentInfo codedCommentToCheck);

	/**
	 * get a list of custom AlternateOrganismLabels objects
	 * @return List of AlternateOrganismLabels
	 */
	public List<AlternateOrganismLabelInfo> getAllAlternateOrganismLabels();

	/**
	 * Mirrors the coded comment trio: save returns an info object, and only verify declares
	 * ValidationException.
	 */
	public AlternateOrganismLabelInfo saveAlternateOrganismLabel( AlternateOrganismLabelInfo alternateOrganismLabel);
	public void verifyAlternateOrganismLabel( AlternateOrganismLabelInfo alternateOrganismLabel) throws ValidationException;
	/**
	 * Removes the alternate organism label with the identifier specified
	 * @param alternateOrganismLabel Alternate organism label to remove
	 */
	public void deleteAlternateOrganismLabel( AlternateOrganismLabelInfo alternateOrganismLabel) throws DeleteDSException;

	/**
	 * Get a list of rule numbers that reference an alternate organism label
	 * @param alternateOrganismLabelToCheck Alternate organism label to look for
	 * @return List of rule numbers that reference an alternate organism label
	 */
	public List<Integer> getRuleNumbersWithAlternateOrganismLabel( AlternateOrganismLabelInfo alternateOrganismLabelToCheck);

	/**
	 * Load all existing AES parameter sets
	 * @return The list of AES parameter sets
	 */
	public List<AesParameterSetInfo> getParameterSets();
	
	public ExtCommunicationOptionEnum getExtCommunicationOption();
}
