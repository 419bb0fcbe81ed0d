/*
 * Service layer for rule configuration and its reference data. Public methods load rules through
 * BioARTConfigDA and turn them into BioARTRuleInfo objects with BioARTRuleInfoFactory, which
 * receives the drug-formulation-per-AST-card map built here. Going the other way,
 * BioARTRuleFactory turns BioARTRuleInfo objects back into domain rules to save, merge or delete.
 * Rules are exported to and imported from XML through BioARTXMLDocumentBuilder. An import runs in
 * this order: parse, filter by rule type, validate, delete the replaced sets, resolve coded
 * comments and alternate organism labels to persisted rows, save, then reset the rule cache. Coded
 * comments, alternate organism labels, drug families, parameter sets, bench names and
 * non-antibiotic tests are also served here. Edits to shared coded comments or labels reset the
 * rule cache. Session-audit failures never abort the operation.
 */
package com.melvetor.ren.ds.bioart;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bioart.action.ASTAnalysisAction;
import com.melvetor.ren.bioart.action.AlternateOrganismLabelAction;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.action.CodedCommentAction;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.ast.NonAntibioticTestResult;
import com.melvetor.ren.bs.ast.NonAntibioticTestResultBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.AesParameterSetInfo;
import com.melvetor.ren.common.value.ast.NonAntibioticTestInfo;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleList;
import com.melvetor.ren.common.value.config.bioart.BioARTSingleAntibioticConditionInfo;
import com.melvetor.ren.common.value.config.bioart.CodedCommentInfo;
import com.melvetor.ren.common.value.config.bioart.DrugFormulationCardInfo;
import com.melvetor.ren.common.value.config.bioart.FormulationCardInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyTreeInfo;
import com.melvetor.ren.commonkb.KBAesParameterSet;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.BenchDAImpl;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabelDA;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.codedcomment.CodedCommentDA;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;
import com.melvetor.ren.ds.bioart.factory.AlternateOrganismLabelTransformer;
import com.melvetor.ren.ds.bioart.factory.BioARTRuleFactory;
import com.melvetor.ren.ds.bioart.factory.BioARTRuleInfoFactory;
import com.melvetor.ren.ds.bioart.factory.CodedCommentTransformer;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * Collaborators are injected through the setters below, except benchDA, which has a default.
 * Methods that only read are marked as read-only transactions. Methods that write rules declare
 * rollbackFor = Exception.class, so checked exceptions also roll back.
 */
public class BioARTConfigDSImpl extends RenBaseBS implements BioARTConfigDS {

    /**
     * One logger shared by every instance. Messages are keyed by the name of the method that logs
     * them.
     */
    private static final CommonLogger logger = new CommonLogger(BioARTConfigDSImpl.class);

    private BioARTConfigDA bioARTConfigDA;
    private AntibioticBS antibioticBS;
    private OrganismBS organismBS;

    private RenSessionAuditBS sessionAuditBS;
    private NonAntibioticTestResultBS nonAntibioticTestResultBS;
    private GeneralConfigBS generalConfigBS;
    /**
     * Built eagerly, so getBenchNames works even if setBenchDA is never called. The setter
     * replaces this default.
     */
    private BenchDA benchDA = new BenchDAImpl();
    private CodedCommentDA codedCommentDA;
    private CardDefinitionBS cardDefinitionBS;
    private KBAesParameterSetDA aesParameterSetDA;
    private AlternateOrganismLabelDA alternateOrganismLabelDA;
    private ValidationBS validationBS;

    /**
     * Instance-wide switch that saveRule(BioARTRuleInfo) reads to choose merge over save for rules
     * that already exist. Only saveRules(BioARTRuleList) sets it, and that method clears it again
     * in a finally block.
     */
    private boolean savingMultipleRules = false;

    /**
     * Returns every rule the DA holds, in the DA's order, converted to info objects.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public BioARTRuleList getRules() {
        List<BioARTRule> rules = this.bioARTConfigDA.getRules();
        BioARTRuleList list = convertRulesToRuleList(rules, antibioticBS, organismBS);
        return list;
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public BioARTRuleList getRulesWithoutBartAnalysisActions() {
        // Builds a filtered copy. A rule is dropped as soon as any one of its actions is an
        // ASTAnalysisAction; every other rule is kept in its original order.
        List<BioARTRule> scrubbedRules = new ArrayList<BioARTRule>();
        List<BioARTRule> rules = this.bioARTConfigDA.getRules();
        Boolean hasAnalysisAction = false;
        for (BioARTRule rule : rules) {
            // Must be cleared for each rule. Otherwise one rule with an analysis action would
            // cause every later rule to be dropped as well.
            hasAnalysisAction = false;
            for (BioARTAction action : rule.getActions()) {
                if (action instanceof ASTAnalysisAction) {
                    hasAnalysisAction = true;
                    break;
                }
            }
            if (hasAnalysisAction == false) {
                scrubbedRules.add(rule);
            }
        }
        BioARTRuleList list = convertRulesToRuleList(scrubbedRules, antibioticBS, organismBS);
        return list;
    }

    /**
     * Parses the file without saving anything. The rules are only converted to info objects so a
     * caller can inspect the file's contents.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public BioARTRuleList extractRulesFromXmlFile(String inputFileWithPath) throws Exception {
        BioARTXMLDocumentBuilder builder = new BioARTXMLDocumentBuilder();
        // The product version is set on the builder before parsing.
        builder.setSoftwareVersion(generalConfigBS.getProductVersionData().getVersion());
        List<BioARTRule> rules = builder.importRulesFromXml(new FileInputStream(inputFileWithPath));
        return convertRulesToRuleList(rules, antibioticBS, organismBS);
    }

    /**
     * The antibioticBS and organismBS parameters hide the fields of the same name; every caller
     * passes the fields. Order is kept: rule i in the input becomes entry i in the result.
     */
    private BioARTRuleList convertRulesToRuleList(List<BioARTRule> rules, IAntibiotic antibioticBS, OrganismBS organismBS) {
        // The formulation map is computed once per call and shared by the factory for all rules,
        // rather than rebuilt for each rule.
        List<DrugFormulationCardInfo> drugFormulationCardInfos = getDrugFormulationsInAstCardsInternal();
        BioARTRuleInfoFactory bioARTRuleInfoFactory = new BioARTRuleInfoFactory(antibioticBS, organismBS,
                drugFormulationCardInfos, aesParameterSetDA);
        BioARTRuleList ruleListInfo = new BioARTRuleList();
        for (int i = 0; i < rules.size(); i++) {
            BioARTRule rule = rules.get(i);
            ruleListInfo.add(bioARTRuleInfoFactory.convertToInfo(rule));
        }
        return ruleListInfo;
    }

    /**
     * Lets methods without a throws clause use getDrugFormulationsInAstCards. A checked
     * ReadDSException is logged as fatal and rethrown unchecked, with the original as its cause.
     */
    private List<DrugFormulationCardInfo> getDrugFormulationsInAstCardsInternal() {
        try {
            return getDrugFormulationsInAstCards();
        } catch (ReadDSException e) {
            logger.fatal("getDrugFormulationsInAstCardsInternal", "Could not get drug formulations.", e);
            throw new RuntimeException("Could not get drug formulations.", e);
        }
    }

    /**
     * The rule number decides the path. If no stored rule has that number, a new domain rule is
     * built from the info. Otherwise the stored rule is updated in place. The resulting rule is
     * then deleted, merged or saved, and finally audited against its prior state.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void saveRule(BioARTRuleInfo newRule) {
        final BioARTRule newBioARTRule;
        BioARTRule clone = null;
        
        // get the original rule and if found transform that to the rule
        BioARTRule originalRule = this.bioARTConfigDA.getRule(newRule.getRuleNumber());
        // A fresh factory for each call; it is used only for this conversion.
        BioARTRuleFactory bioARTRuleFactory = new BioARTRuleFactory();

        if (originalRule == null) {
            // if not found create a new rule
            newBioARTRule = bioARTRuleFactory.convertToRule(newRule);
        } else {
            // else transform the original, and save that
            clone = originalRule.clone();
            bioARTRuleFactory.convertToRule(newRule, originalRule);
            newBioARTRule = originalRule;
        }
        
        // If the rule has been marked as deleted, then 
        // purge the rule out from the database.
        if (newBioARTRule.getStatus() == RuleStatusEnum.DELETED) {
            bioARTConfigDA.deleteRule(newBioARTRule);
        } else if (savingMultipleRules && clone != null) {
            // while saving several rules, merge an existing rule instead of saving it
            mergeRule(newBioARTRule); 
        } else {
            // else save the top level rule
            saveRule(newBioARTRule);         
            
            // reset the rule cache when the rule's alternate organism label is shared with other rules
            if ( isCacheResetNeeded ( newBioARTRule ) )
                bioARTConfigDA.resetRuleCache();
        }
        
        // Auditing runs on all three paths, including deletion, and always after the database
        // call.
        BioARTRuleAuditor auditor = getBioARTAuditor(newBioARTRule, clone);
        try {
            auditor.auditChanges();
        } catch (RenSessionAuditBSException e) {
            // audit failures are ignored
        }
    }
    
    /**
     * Checks if a rule change will require a rule cache change to occur
     */
    protected boolean isCacheResetNeeded ( final BioARTRule newBioARTRule )
    {
        for ( BioARTAction action : newBioARTRule.getActions() )
        {
            if ( action instanceof AlternateOrganismLabelAction)
            {
                AlternateOrganismLabel aol = ((AlternateOrganismLabelAction)action).getAlternateOrganismLabel();
                List <Integer> list = getRuleNumbersWithAlternateOrganismLabel ( aol );
                return list.size() > 1;
            }
        }
        return false;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void saveRules(BioARTRuleList ruleList) {
        // Each saveRule(info) call in the loop sees the flag set, so rules that already exist are
        // merged rather than saved. The finally block clears the flag even when a save throws, so
        // later single saves go back to the save path.
        this.savingMultipleRules = true;
        try {
            for (BioARTRuleInfo ruleInfo : ruleList) {
                saveRule(ruleInfo);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            this.savingMultipleRules = false;
        }
    }

    /**
     * Pairs the final rule with its pre-change copy. The copy is null for newly created rules.
     */
    private BioARTRuleAuditor getBioARTAuditor(BioARTRule newBioARTRule, BioARTRule originalRule) {
        return new BioARTRuleAuditor(newBioARTRule,originalRule, sessionAuditBS, antibioticBS, organismBS, aesParameterSetDA);
    }

    /**
     * Delegates directly to the DA. This overload ignores savingMultipleRules and never resets the
     * rule cache itself.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void saveRule(BioARTRule newRule) {
        bioARTConfigDA.saveRule(newRule);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void mergeRule(BioARTRule newRule) {
        bioARTConfigDA.mergeRule(newRule);
    }

    /**
     * Converts the info to a new domain rule and deletes that. No existing rule is looked up
     * first, and nothing is audited.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteRule(BioARTRuleInfo deletedRule) {
        bioARTConfigDA.deleteRule(new BioARTRuleFactory().convertToRule(deletedRule));
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public int getNextAvailableRuleNumber(RuleTypeEnum ruleType) {
        return bioARTConfigDA.getNextAvailableRuleNumber(ruleType);
    }

    /**
     * The three export flags select which rule sets go into the file. At least one must be true.
     * Failures of the XML, file or knowledge-base layers are logged and rethrown as
     * ReadDSException with a system message the caller can show.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void outputRulesToFile(File file, boolean exportCustom, boolean exportLocal, boolean exportPredefined,
                                  boolean predefinedGeneration, boolean subsidiaryRequest) throws RenDSInternalException, ReadDSException {
        BioARTXMLDocumentBuilder builder = new BioARTXMLDocumentBuilder();
        String fileName = file.getAbsolutePath();
        try {
            builder.setSoftwareVersion(generalConfigBS.getProductVersionData().getVersion());
            // Rules are written in this order: custom, then local, then predefined.
            List<BioARTRule> rules = new LinkedList<BioARTRule>();
            if (exportCustom) {
                rules.addAll(this.bioARTConfigDA.getCustomRules());
            }
            if (exportLocal) {
                rules.addAll(this.bioARTConfigDA.getLocalRules());
            }
            if (exportPredefined) {
                List<BioARTRule> predefinedRules = this.bioARTConfigDA.getPredefinedRules();
                for (BioARTRule rule : predefinedRules) {
                    //filter out all rules with category "Analysis message"
                    if (!RuleCategoryEnum.ANALYSIS_MESSAGE.equals(rule.getCategory())) {
                         rules.add(rule);
                    }
                }
            }
            // When all three flags are false, no query has run and no output file has been opened
            // yet. No catch clause below handles this IllegalArgumentException, so it propagates
            // unchanged.
            if (!exportCustom && !exportLocal && !exportPredefined) {
                throw new IllegalArgumentException("Export requested for neither custom, local or predefined rules");
            }
            // The FileOutputStream is opened here. If the path cannot be opened, a
            // FileNotFoundException reaches the catch that reports BIOART_INVALID_EXPORT_FILE.
            builder.outputRulesToXml(rules, new FileOutputStream(file), predefinedGeneration, subsidiaryRequest);
            // Runs only after the write returns normally, so failed exports are never audited.
            auditSuccessfulExport(file.getAbsolutePath());
        } catch (ParserConfigurationException e) {
            logger.warning("outputRulesToFile", "Unable to output rule to file '" + fileName + "'", e);
            throw new ReadDSException("XML generation failure", new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_FORMAT_EXPORT_FILE), e);
        } catch (FileNotFoundException e) {
            logger.warning("outputRulesToFile", "Unable to output rule to file '" + fileName + "'", e);
            throw new ReadDSException("Unable to file file to write to", new SystemMessage(RenSystemMessageCode.BIOART_INVALID_EXPORT_FILE, fileName), e);
        } catch (IOException e) {
            logger.warning("outputRulesToFile", "Unable to output rule to file '" + fileName + "'", e);
            throw new ReadDSException("Unable to write to file", new SystemMessage(RenSystemMessageCode.BIOART_INVALID_EXPORT_FILE, fileName), e);
        } catch (TransformerException e) {
            logger.warning("outputRulesToFile", "Unable to output rule to file '" + fileName + "'", e);
            throw new ReadDSException("Error converting rules to xml", new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_FORMAT_EXPORT_FILE), e);
        } catch (ReadBSException e) {
            logger.warning("outputRulesToFile", "Unable to output rule to file '" + fileName + "'", e);
            throw new ReadDSException("Error converting rules to xml", new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_FORMAT_EXPORT_FILE), e);
        }
    }

    /**
     * Parses the file, then replaces rule sets as importRules decides. Any Exception escaping here
     * marks the transaction for rollback, which covers deletions importRules has already made. The
     * success audit is written only when importRules completes.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void importRulesFromFile(File file, boolean importCustom, boolean importLocal, boolean importPredefined) throws RenDSInternalException, ReadDSException {
        BioARTXMLDocumentBuilder builder = new BioARTXMLDocumentBuilder();
        String fileName = file.getAbsolutePath();
        try {
            builder.setSoftwareVersion(generalConfigBS.getProductVersionData().getVersion());
            // The builder also records whether the file was generated internally. importRules
            // reads that flag after this call, so the parse must come first.
            List<BioARTRule> fileRules = builder.importRulesFromXml(new FileInputStream(file));
            importRules(importCustom, importLocal, importPredefined, builder, fileRules);
            auditSuccessfulImport(fileName);
        } catch (ParserConfigurationException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Unable to import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_IMPORT, fileName));
        } catch (UTFDataFormatException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Invalid bioART import file: " + fileName, new SystemMessage(RenSystemMessageCode.INVALID_BIOART_IMPORT_FILE, fileName));
        } catch (SAXException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Invalid bioART import file: " + fileName, new SystemMessage(RenSystemMessageCode.INVALID_BIOART_IMPORT_FILE, fileName));
        } catch (FactoryConfigurationError e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Unable to import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_IMPORT, fileName));
        } catch (FileNotFoundException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Invalid bioART import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_IMPORT_FILE_DOES_NOT_EXIST, fileName));
        } catch (IOException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Unable to import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_IMPORT, fileName));
        } catch (ValidationException e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Unable to import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_IMPORT, fileName), e);
        } catch (Throwable e) {
            logger.warning("importRulesFromFile", "Unable to import rules from file '" + fileName + "'", e);
            throw new ReadDSException("Unable to import file: " + fileName, new SystemMessage(RenSystemMessageCode.BIOART_UNABLE_TO_IMPORT, fileName));
        }
    }

    /**
     * A set of existing rules is replaced only when the import both asks for that type and the
     * file actually supplies rules of it. Example: importCustom is true but the file has no custom
     * rules, so the stored custom rules stay untouched. Predefined rules from an internally
     * generated file are the exception: they are always deleted and recreated.
     */
    protected void importRules(boolean importCustom, boolean importLocal, boolean importPredefined,
            BioARTXMLDocumentBuilder builder, List<BioARTRule> fileRules) throws ValidationException {
        boolean internallyGenerated = builder.isLastReadFileInternallyGenerated();
        ArrayList<BioARTRule> rulesToSave = new ArrayList<BioARTRule>();
        // Read before any deletion takes place. Once the predefined rules are deleted, their
        // stored statuses could no longer be merged back in.
        List<BioARTRule> existingPredefinedRules = this.bioARTConfigDA.getPredefinedRules();
        boolean deleteExistingCustomRules = false;
        if (importCustom) {
            List<BioARTRule> customRules = extractRules(fileRules, RuleTypeEnum.CUSTOM);
            if (!customRules.isEmpty()) {
                rulesToSave.addAll(customRules);
                deleteExistingCustomRules = true;
            }
        }
        boolean deleteExistingLocalRules = false;
        if (importLocal) {
            List<BioARTRule> localRules = extractRules(fileRules, RuleTypeEnum.LOCAL);
            if (!localRules.isEmpty()) {
                rulesToSave.addAll(localRules);
                deleteExistingLocalRules = true;
            }
        }
        boolean deleteExistingPredefinedRules = false;
        if (importPredefined) {
            if (internallyGenerated) {
                /*
                 * Retrieve the "STATUS" from the DB and apply it to the rule being written back in.
                 *  Always delete and re-create the rules.
                 */
                rulesToSave.addAll(mergeFileRuleValuesWithDBRuleStatus(fileRules, existingPredefinedRules));
                // Set even when the file holds no predefined rules. In that case every stored
                // predefined rule is deleted and none replaces it.
                deleteExistingPredefinedRules = true;
            } else {
                List<BioARTRule> predefinedRules = extractRules(fileRules, RuleTypeEnum.PREDEFINED);
                if (!predefinedRules.isEmpty()) {
                    rulesToSave.addAll(predefinedRules);
                    deleteExistingPredefinedRules = true;
                }
            }
        }
        // Validation covers every rule to be saved and runs before any delete. A file with one bad
        // rule therefore changes nothing in the database.
        validateRules(rulesToSave);
        // Replacing custom rules also clears custom coded comments. Replacing local rules clears
        // none. Replacing predefined rules uses a dedicated pre-import delete and clears
        // predefined coded comments.
        if (deleteExistingCustomRules) {
            bioARTConfigDA.deleteRules(RuleTypeEnum.CUSTOM);
            codedCommentDA.deleteCustomCodedComments();
        }
        if (deleteExistingLocalRules) {
            bioARTConfigDA.deleteRules(RuleTypeEnum.LOCAL);
        }
        if (deleteExistingPredefinedRules) {
            bioARTConfigDA.deleteRulesBeforeImport(RuleTypeEnum.PREDEFINED);
            codedCommentDA.deletePredefinedCodedComments();
        }

        // Comments and labels are resolved to persisted rows before the rules are saved, so each
        // saved action refers to rows that already exist.
        saveCodedComments(rulesToSave);
        saveAlternateOrganismLabels(rulesToSave);
        // Calls the private ArrayList overload, which saves each rule and resets the cache once at
        // the end.
        saveRules(rulesToSave);
    }

    private void validateRules(List<BioARTRule> rules) throws ValidationException {
        // The customer setting is read once and applied to every rule.
        boolean isUsCustomer = generalConfigBS.getGeneralConfiguration().isUsCustomer();
        for (BioARTRule rule : rules) {
            validateRuleStatusDisabledWithComment(rule, isUsCustomer);
            validateCodedComments(rule);
        }
    }

    /**
     * Every CodedCommentAction must carry at least one comment. Each comment needs a non-empty
     * code and non-empty text; StringUtils.isEmpty treats both null and "" as missing. Each
     * comment's predefined flag must also match its rule's. The first violation throws.
     */
    private void validateCodedComments(BioARTRule rule) throws ValidationException {
        for (BioARTAction action : rule.getActions()) {
            if (action instanceof CodedCommentAction) {
                CodedCommentAction codedCommentAction = (CodedCommentAction) action;
                if (codedCommentAction.getCodedComments().isEmpty()) {
                    throw new ValidationException("Unable import file. No coded comment for rule action.",
                            new SystemMessage(RenSystemMessageCode.CODED_COMMENT_MISSING_CODE_OR_COMMENT));
                }
                for (CodedComment codedComment : codedCommentAction.getCodedComments()) {
                    if (StringUtils.isEmpty(codedComment.getCode()) || StringUtils.isEmpty(codedComment.getComment())) {
                        throw new ValidationException("Unable import file. Missing code or comment for coded comment.",
                                new SystemMessage(RenSystemMessageCode.CODED_COMMENT_MISSING_CODE_OR_COMMENT));
                    } else if (codedComment.isPredefined() != rule.isPredefined()) {
                        throw new ValidationException("Unable import file. Invalid coded comment: " + codedComment.getCode(),
                                new SystemMessage(RenSystemMessageCode.INVALID_CODED_COMMENT, codedComment.getCode()));
                    }
                }
            }
        }
    }

    /**
     * Replaces the comment list of each action with the persisted equivalents, in the same order.
     * The action's original list is swapped for the new one rather than edited element by element.
     */
    private void saveCodedComments(List<BioARTRule> rules) throws ValidationException {
        for (BioARTRule rule : rules) {
            for (BioARTAction action : rule.getActions()) {
                if (action instanceof CodedCommentAction) {
                    CodedCommentAction codedCommentAction = (CodedCommentAction) action;
                    List<CodedComment> resolvedCodedComments = new ArrayList<CodedComment>();
                    for (CodedComment codedComment : codedCommentAction.getCodedComments()) {
                        CodedComment persisted  = resolveCodedComment(codedComment);
                        resolvedCodedComments.add(persisted);
                    }
                    codedCommentAction.setCodedComments(resolvedCodedComments);
                }
            }
        }
    }

    /**
     * Matching is by code alone. If a row with that code exists, it is reused and the imported
     * comment text is discarded. Otherwise the imported comment is saved and the saved instance
     * returned.
     */
    private CodedComment resolveCodedComment(CodedComment codedComment) {
        CodedComment persisted = codedCommentDA.getByCode(codedComment.getCode());
        if (persisted == null) {
            persisted = codedCommentDA.save(codedComment);
        }
        return persisted;
    }

    /**
     * The label version of saveCodedComments. Each AlternateOrganismLabelAction is pointed at the
     * persisted label found by code, or at a newly saved one.
     */
    private void saveAlternateOrganismLabels(List<BioARTRule> rules) throws ValidationException {
        for (BioARTRule rule : rules) {
            for (BioARTAction action : rule.getActions()) {
                if (action instanceof AlternateOrganismLabelAction) {
                    AlternateOrganismLabelAction alternateOrganismAction = (AlternateOrganismLabelAction) action;
                    AlternateOrganismLabel alternateOrganism = alternateOrganismAction.getAlternateOrganismLabel();
                    AlternateOrganismLabel persisted = resolveAlternateOrganismLabel(alternateOrganism);
                    alternateOrganismAction.setAlternateOrganismLabel(persisted);
                }
            }
        }
    }

    /**
     * As with coded comments, an existing label with the same code wins over the imported one.
     */
    private AlternateOrganismLabel resolveAlternateOrganismLabel(AlternateOrganismLabel alternateOrganism) {
        AlternateOrganismLabel persisted = alternateOrganismLabelDA.getByCode(alternateOrganism.getCode());
        if (persisted == null) {
            persisted = alternateOrganismLabelDA.save(alternateOrganism);
        }
        return persisted;
    }

    /**
     * Allowed statuses depend on the rule and the customer. For a US customer, a rule that is both
     * in the PRODUCT_LIMITATION category and lists the CLSI committee may only be ACTIVE or
     * INACTIVE_WITH_COMMENT. Every other rule may only be ACTIVE or INACTIVE. Any other status,
     * DELETED included, fails validation.
     */
    private void validateRuleStatusDisabledWithComment(BioARTRule rule, boolean isUsCustomer) throws ValidationException {
        if (isUsCustomer && isRuleCLSIAndProductLimitation(rule)) {
            if (!RuleStatusEnum.ACTIVE.equals(rule.getStatus()) && !RuleStatusEnum.INACTIVE_WITH_COMMENT.equals(rule.getStatus())) {
                throw new ValidationException("Unable import file. Rule Status not valid for current locale: " + rule.getStatus().getCode(),
                        new SystemMessage(RenSystemMessageCode.RULE_NOT_VALID_FOR_CURRENT_LOCALE, RuleStatusEnum.INACTIVE.getLocalizedText(), "" + rule.getRuleNumber()));
            }
        } else {
            // Example: a non-US customer importing a rule marked INACTIVE_WITH_COMMENT is
            // rejected. In this branch the message names the INACTIVE_WITH_COMMENT text; in the
            // branch above it names INACTIVE.
            if (!RuleStatusEnum.ACTIVE.equals(rule.getStatus()) && !RuleStatusEnum.INACTIVE.equals(rule.getStatus())) {
                throw new ValidationException("Unable import file. Rule Status not valid for current locale: " + rule.getStatus().getCode(),
                        new SystemMessage(RenSystemMessageCode.RULE_NOT_VALID_FOR_CURRENT_LOCALE, RuleStatusEnum.INACTIVE_WITH_COMMENT.getLocalizedText(), "" + rule.getRuleNumber()));
            }
        }
    }

    /**
     * True only when the category is PRODUCT_LIMITATION and CLSI appears anywhere in the committee
     * list.
     */
    private boolean isRuleCLSIAndProductLimitation(BioARTRule rule) {
        RuleCategoryEnum category = rule.getCategory();
        boolean isCLSI = false;
        List<RuleMICCommitteeEnum> committees = rule.getMicCommittees();
        // The loop stops at the first CLSI match, because the condition also checks !isCLSI.
        for (Iterator<RuleMICCommitteeEnum> iter = committees.iterator(); iter.hasNext() && !isCLSI;) {
            if (RuleMICCommitteeEnum.CLSI.equals(iter.next())) {
                isCLSI = true;
            }
        }
        return RuleCategoryEnum.PRODUCT_LIMITATION.equals(category) && isCLSI;
    }

    /**
     * Keeps the stored status of each predefined rule across a re-import. Predefined file rules
     * are matched to stored rules by rule number and take the stored status. Example: rule 1001 is
     * stored as INACTIVE and arrives as ACTIVE, so it is saved as INACTIVE. Rule 1002, not stored
     * yet, keeps the file's status. Non-predefined file rules are not returned. The file's rule
     * objects are modified in place.
     */
    private List<BioARTRule> mergeFileRuleValuesWithDBRuleStatus(List<BioARTRule> fileRules, List<BioARTRule> existingPredefinedRules) {
        List<BioARTRule> rulesToSave = new ArrayList<BioARTRule>();
        // If two stored rules share a number, the later one's status wins, because put overwrites.
        Map<Integer, RuleStatusEnum> ruleStatusMap = new HashMap<Integer, RuleStatusEnum>();
        for (BioARTRule bioARTRule : existingPredefinedRules) {
            ruleStatusMap.put(bioARTRule.getRuleNumber(), bioARTRule.getStatus());
        }
        List<BioARTRule> predefinedFileRules = extractRules(fileRules, RuleTypeEnum.PREDEFINED);
        for (BioARTRule bioARTRule : predefinedFileRules) {
            RuleStatusEnum status = ruleStatusMap.get(bioARTRule.getRuleNumber());
            // A status from the map is still checked by validateRules afterwards, since validation
            // runs after this merge.
            if (status != null) {
                bioARTRule.setStatus(status);
            }
            rulesToSave.add(bioARTRule);
        }
        return rulesToSave;
    }

    private void saveRules(ArrayList<BioARTRule> rulesToSave) {
        // Saves one by one through saveRule(BioARTRule), then resets the cache a single time after
        // the loop instead of once per rule.
        for (BioARTRule rule : rulesToSave) {
            saveRule(rule);
        }
        // Reset the rule cache
        this.bioARTConfigDA.resetRuleCache();
    }

    /**
     * Returns the rules of the given type in file order and leaves the input list unchanged. If no
     * rule matches, the result is empty, never null.
     */
    private List<BioARTRule> extractRules(List<BioARTRule> fileRules, RuleTypeEnum ruleType) {
        List<BioARTRule> retval = new ArrayList<BioARTRule>();
        Iterator<BioARTRule> iterator = fileRules.iterator();
        while (iterator.hasNext()) {
            BioARTRule rule = iterator.next();
            if (ruleType.equals(rule.getRuleType())) {
                retval.add(rule);
            }
        }
        return retval;
    }

    /**
     * The file path is stored as the audit entry's first value and empty strings as the others. An
     * audit failure is logged as a warning, and the import still counts as successful.
     */
    private void auditSuccessfulImport(String fileName) {
        try {
            sessionAuditBS.addApplicationEntry(ApplicationEventEnum.BIOART_RULES_IMPORTED, fileName, "", "");
        } catch (RenSessionAuditBSException e) {
            logger.warning("auditSuccessfulImport", "Error auditing import, continuing.");
        }
    }

    /**
     * Same audit rule as for imports: a failed audit write is logged and the export still stands.
     */
    private void auditSuccessfulExport(String fileName) {
        try {
            sessionAuditBS.addApplicationEntry(ApplicationEventEnum.BIOART_RULES_EXPORTED, fileName, "", "");
        } catch (RenSessionAuditBSException e) {
            logger.warning("auditSuccessfulExport", "Error auditing export, continuing.");
        }
    }

    /**
     * Builds one entry per distinct drug code across all tests. The first test seen for a code
     * supplies its positive and negative interpretations, and later tests listing that drug are
     * skipped. Example: tests T1 and T2 both list drug X, so only T1's interpretations for X are
     * returned.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<NonAntibioticTestInfo> getNonAntibioticTests() {
        List<NonAntibioticTestInfo> nonAntibioticTests = new ArrayList<NonAntibioticTestInfo>();
        Collection<NonAntibioticTestResult> testBOs = this.nonAntibioticTestResultBS.getNonAntibioticTests();
        // Holds the drug codes already emitted; it is the dedupe key for the whole method.
        Set<String> testSet = new HashSet<String>();
        for (Iterator<NonAntibioticTestResult> iter = testBOs.iterator(); iter.hasNext();) {
            NonAntibioticTestResult testBO = iter.next();
            Set<ASTDrug> drugs = testBO.getAstDrugs();
            for (Iterator<ASTDrug> drugIter = drugs.iterator(); drugIter.hasNext();) {
                // These are read per drug but come from the test, not the drug, so every drug of
                // one test gets the same pair.
                RenAesTherapeuticInterpretation posInterp = testBO.getPositiveResult().getInterpAST();
                RenAesTherapeuticInterpretation negInterp = testBO.getNegativeResult().getInterpAST();
                ASTDrug drug = drugIter.next();
                // The code is the drug's mnemo and the name is its short name. The drug-family
                // tree uses the full name instead.
                VitekDrugInfo drugInfo = new VitekDrugInfo(drug.getMnemo(), drug.getShortName());
                if (!testSet.contains(drugInfo.getDrugCode())) {
                    logger.fine("Creating NonAntibioticTestInfo for drugCode=" + drugInfo.getDrugCode() + ", name=" + drugInfo.getDrugName());
                    testSet.add(drugInfo.getDrugCode());
                    NonAntibioticTestInfo testInfo = new NonAntibioticTestInfo(drugInfo, posInterp, negInterp);
                    nonAntibioticTests.add(testInfo);
                }
            }
        }
        logger.debug("getNonAntibioticTests", "NonAntibioticTest size=" + nonAntibioticTests.size());
        return nonAntibioticTests;
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<String> getBenchNames() throws ReadDSException {
        List<String> benchNames = new ArrayList<String>();
        // The true argument is passed to the DA as given. Bench names are returned in the order
        // the DA returns them.
        List<Bench> benches = benchDA.getBenches(true);
        for (Bench bench : benches) {
            benchNames.add(bench.getName());
        }
        return benchNames;
    }

    /**
     * Returns a flat list of the top-level families from antibioticBS, without drugs or
     * sub-families. A ReadBSException from the lookup is wrapped in ReadDSException.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    @Override
    public List<DrugFamilyInfo> getDrugFamilyInfo() throws ReadDSException, RenDSInternalException {
        List<DrugFamilyInfo> drugFamilies = new ArrayList<DrugFamilyInfo>();
        try {
            List<KBDrugFamily> kbDrugFamilies = antibioticBS.getDrugFamilies();
            for (Iterator<KBDrugFamily> iterator = kbDrugFamilies.iterator(); iterator.hasNext();) {
                DrugFamilyInfo familyInfo = convertDrugFamilyToInfo(iterator.next());
                drugFamilies.add(familyInfo);
            }
        } catch (ReadBSException e) {
            throw new ReadDSException("Unable to create Drug Family Info list", e);
        }
        
        return drugFamilies;
    }

    private DrugFamilyInfo convertDrugFamilyToInfo(KBDrugFamily family) throws RenDSInternalException {
        DrugFamilyInfo info = new DrugFamilyInfo(family.getKey(), family.getName());
        // The handle wraps the knowledge-base id, so callers can refer back to the stored family.
        info.setHandle(new KBHandle(family.getId()));
        return info;
    }
    
    /**
     * Like getDrugFamilyInfo, but each entry is a full tree of drugs and nested sub-families,
     * built by convertDrugFamilyToTreeInfo.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    @Override
    public List<DrugFamilyTreeInfo> getDrugFamilyTreeInfo() throws ReadDSException, RenDSInternalException {
        List<DrugFamilyTreeInfo> drugFamilies = new ArrayList<DrugFamilyTreeInfo>();
        try {
            List<KBDrugFamily> kbDrugFamilies = antibioticBS.getDrugFamilies();
            for (Iterator<KBDrugFamily> iterator = kbDrugFamilies.iterator(); iterator.hasNext();) {
                DrugFamilyTreeInfo familyInfo = convertDrugFamilyToTreeInfo(iterator.next());
                drugFamilies.add(familyInfo);
            }
        } catch (ReadBSException e) {
            throw new ReadDSException("Unable to create Drug Family Info list", e);
        }
        
        return drugFamilies;
    }

    /**
     * Recursive. Each group of a family is converted by calling this method again, so the result
     * is as deep as the nesting of groups. Drugs and sub-families are set only when the lists are
     * non-null and non-empty; otherwise the info keeps whatever defaults DrugFamilyTreeInfo gives
     * it.
     */
    private DrugFamilyTreeInfo convertDrugFamilyToTreeInfo(KBDrugFamily family) throws RenDSInternalException {
        DrugFamilyTreeInfo info = new DrugFamilyTreeInfo(family.getKey(), family.getName());
        
        List<KBDrug> familyDrugs = family.getDrugs();
        
        // add in drugs
        if (familyDrugs != null && familyDrugs.size() > 0)
        {
            // The list is sized to the family's drug count, and drug order is kept.
            List<VitekDrugInfo> drugs = new ArrayList<VitekDrugInfo>(familyDrugs.size());
            for (KBDrug drug : familyDrugs) {
                drugs.add(convertDrugToInfo(drug));
            }
            info.setDrugs(drugs);
        }

        // add in sub families
        List<KBDrugFamily> infDrugGroup = family.getGroups();
        if (infDrugGroup != null && infDrugGroup.size() > 0) {
            List<DrugFamilyTreeInfo> infDrugs = new ArrayList<DrugFamilyTreeInfo>(infDrugGroup.size());
            for (KBDrugFamily drugFamily : infDrugGroup) {
                infDrugs.add(convertDrugFamilyToTreeInfo(drugFamily));
            }
            info.setSubFamilies(infDrugs);
        }
        
        return info;
    }

    // populates the Drug code and name
    private VitekDrugInfo convertDrugToInfo(KBDrug drug) {
        return new VitekDrugInfo(drug.getMnemo(), drug.getName());
    }

    /**
     * Returns an empty list, never null, when the DA returns null or nothing. Otherwise the order
     * from getOrderedParameterSets is kept, and only each set's key and name are copied.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<AesParameterSetInfo> getParameterSets() {
        List<KBAesParameterSet> sets = aesParameterSetDA.getOrderedParameterSets();
        List<AesParameterSetInfo> infos = new ArrayList<AesParameterSetInfo>();
        if (sets != null && sets.size() > 0) {
            for (KBAesParameterSet set : sets) {
                infos.add(new AesParameterSetInfo(set.getKey(), set.getName()));
            }
        }
        return infos;
    }

    /**
     * This setter and the ones below are how collaborators are wired in. A field whose setter is
     * never called stays null, except benchDA.
     */
    public void setBioARTConfigDA(BioARTConfigDA bioARTConfigDA) {
        this.bioARTConfigDA = bioARTConfigDA;
    }

    public void setAntibioticBS(AntibioticBS antibioticBS) {
        this.antibioticBS = antibioticBS;
    }

    public void setOrganismBS(OrganismBS organismBS) {
        this.organismBS = organismBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
        this.generalConfigBS = generalConfigBS;
    }

    public void setNonAntibioticTestResultBS(NonAntibioticTestResultBS nonAntibioticTestResultBS) {
        this.nonAntibioticTestResultBS = nonAntibioticTestResultBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setBenchDA(BenchDA benchDA) {
        this.benchDA = benchDA;
    }

    /**
     * Delegates to the DA. It runs inside a read-only transaction even though it clears cached
     * rules.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public void resetRuleCache() {
        this.bioARTConfigDA.resetRuleCache();
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public BioARTRuleInfo getRule(int ruleNumber) {
        List<DrugFormulationCardInfo> drugFormulationCardInfos = getDrugFormulationsInAstCardsInternal();
        // The formulation map is built before the rule is loaded, as in convertRulesToRuleList, so
        // the info can show which AST cards hold each formulation.
        BioARTRule rule = bioARTConfigDA.getRule(ruleNumber);
        return new BioARTRuleInfoFactory(antibioticBS, organismBS, drugFormulationCardInfos, aesParameterSetDA).convertToInfo(rule);
    }

    /**
     * Maps each drug to its formulations and, for each formulation, the names of the AST cards
     * that carry it. A null card array yields an empty list.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<DrugFormulationCardInfo> getDrugFormulationsInAstCards() throws ReadDSException {
        // A LinkedHashMap keyed by drug mnemo. Each drug appears once, in the order it is first
        // met across the cards.
        Map<String, DrugFormulationCardInfo> drugFormulationCardInfoMap = new LinkedHashMap<String, DrugFormulationCardInfo>();
        RenASTCardDefinition[] astCards = cardDefinitionBS.getASTCardDefinitions();
        if (astCards != null) {
            for (RenASTCardDefinition renASTCardDefinition : astCards) {
                addAstCardToDrugFormulation(drugFormulationCardInfoMap, renASTCardDefinition);
            }
        }
        return new ArrayList<DrugFormulationCardInfo>(drugFormulationCardInfoMap.values());
    }

    /**
     * Adds this card's name to every non-deduced drug formulation it carries. Example: drug X with
     * formulation A appears on cards C1 and C2, giving one entry for X in which A lists C1 and C2.
     */
    private void addAstCardToDrugFormulation(Map<String, DrugFormulationCardInfo> drugFormulationCardInfoMap,
            RenASTCardDefinition renASTCardDefinition) {
        for (RenASTFlex flex : renASTCardDefinition.getFlexList()) {
            ASTDrug astDrug = flex.getAstDrug();
            // Deduced drug types are left out entirely, so they never appear in the formulation
            // map.
            if (astDrug.isDeducedDrugType()) {
                continue;
            }
            DrugFormulationCardInfo drugFormulationCardInfo = getDrugFormulationCardInfo(drugFormulationCardInfoMap, astDrug);
            drugFormulationCardInfo.addAstCardNameToFormulation(astDrug.getFormulation(), renASTCardDefinition.getCardName());
        }
    }

    /**
     * Get-or-create by mnemo. The first ASTDrug seen for a mnemo supplies the name stored in the
     * entry.
     */
    private DrugFormulationCardInfo getDrugFormulationCardInfo(Map<String, DrugFormulationCardInfo> drugFormulationCardInfoMap,
            ASTDrug astDrug) {
        DrugFormulationCardInfo drugFormulationCardInfo = drugFormulationCardInfoMap.get(astDrug.getMnemo());
        if (drugFormulationCardInfo == null) {
            drugFormulationCardInfo = new DrugFormulationCardInfo(new VitekDrugInfo(astDrug.getMnemo(), astDrug.getName()));
            drugFormulationCardInfoMap.put(astDrug.getMnemo(), drugFormulationCardInfo);
        }
        return drugFormulationCardInfo;
    }

    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    /**
     * Finds rules that depend on a formulation carried only by the named card. Single-antibiotic
     * conditions are checked against their own formulation list; antibiotic conditions are checked
     * against every drug's formulations. Other condition types are ignored.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public BioARTRuleList getRulesWithFormulationInOneAstCard(String cardName) {
        BioARTRuleList rulesWithFormulationInOneAstCard = new BioARTRuleList();
        // getRules loads and converts every rule, including a rebuild of the formulation map.
        BioARTRuleList bioARTRuleList = getRules();
        for (Iterator<BioARTRuleInfo> iter = bioARTRuleList.iterator(); iter.hasNext();) {
            BioARTRuleInfo bioARTRuleInfo = iter.next();
            for (BioARTConditionInfo bioARTConditionInfo : bioARTRuleInfo.getConditions()) {
                if (bioARTConditionInfo instanceof BioARTSingleAntibioticConditionInfo) {
                    BioARTSingleAntibioticConditionInfo info = (BioARTSingleAntibioticConditionInfo) bioARTConditionInfo;
                    if (isFormulationInOneAstCard(info.getFormulationCardInfos(), cardName)) {
                        rulesWithFormulationInOneAstCard.add(bioARTRuleInfo);
                        // Stops after the first matching condition, so a rule is added at most
                        // once.
                        break;
                    }
                } else if (bioARTConditionInfo instanceof BioARTAntibioticConditionInfo) {
                    BioARTAntibioticConditionInfo info = (BioARTAntibioticConditionInfo) bioARTConditionInfo;
                    if (isAntibioticWithFormulationInOneAstCard(info.getDrugFormulationCardInfos(), cardName)) {
                        rulesWithFormulationInOneAstCard.add(bioARTRuleInfo);
                        break;
                    }
                }
            }
        }
        return rulesWithFormulationInOneAstCard;
    }

    /**
     * True when some formulation is on exactly one card and that card's name equals cardName.
     * Example: a formulation on {C1} with cardName C1 gives true; a formulation on {C1, C2} gives
     * false. An empty list gives false.
     */
    private boolean isFormulationInOneAstCard(List<FormulationCardInfo> formulationCardInfos, String cardName) {
        for (FormulationCardInfo formulationCardInfo : formulationCardInfos) {
            if (formulationCardInfo.getAstCardNames().size() == 1 && formulationCardInfo.getAstCardNames().iterator().next().equals(cardName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any drug in the array has a formulation that is on the named card alone.
     */
    private boolean isAntibioticWithFormulationInOneAstCard(DrugFormulationCardInfo[] drugFormulationCardInfos, String cardName) {
        for (DrugFormulationCardInfo drugFormulationCardInfo : drugFormulationCardInfos) {
            if (isFormulationInOneAstCard(drugFormulationCardInfo.getFormulations(), cardName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns only custom coded comments, sorted by code by the DA, as info objects.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<CodedCommentInfo> getAllCustomCodedComments() {
        List<CodedComment> codedComments = codedCommentDA.getCustomSortedByCode();
        return CodedCommentTransformer.toInfos(codedComments);
    }

    /**
     * Returns normally when the comment may be saved, and otherwise throws at the first failing
     * check. The checks run in this order: code already used by another id, identical text under
     * another id, then similar text under other ids. A row with the caller's own id never counts,
     * so editing a comment does not collide with itself.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void verifyCodedComment(CodedCommentInfo codedCommentInfo) throws ValidationException {
        CodedComment codedComment = codedCommentDA.getByCode(codedCommentInfo.getCode());
        if (codedComment != null && codedComment.getId() != codedCommentInfo.getId()) {
            throw new ValidationException(new SystemMessage(RenSystemMessageCode.CODED_COMMENT_ALREADY_EXISTS));
        }
        codedComment = codedCommentDA.getByComment(codedCommentInfo.getComment());
        if (codedComment != null && codedComment.getId() != codedCommentInfo.getId()) {
            throw new ValidationException(new SystemMessage(RenSystemMessageCode.CODED_COMMENT_DUPLICATE, codedComment.getCode()));
        }
        List<CodedComment> similar = codedCommentDA.getSimilarCommentsSortedByCode(codedCommentInfo.getComment());
        // A single similar hit is a conflict only if it is another comment. Two or more hits
        // always enter the block, and the loop there drops the caller's own entry.
        if (similar != null && (similar.size() > 1 || similar.size() == 1 && similar.get(0).getId() != codedCommentInfo.getId())) {
            String matches = "";
            for (CodedComment comment : similar) {
                if (comment.getId() != codedCommentInfo.getId()) {
                    matches += "\n(" + comment.getCode() + "): " + comment.getComment() + "\n"
                    + "-------------------------------------------------\n";
                }
            }
            // Reached with an empty string only when every similar hit had the caller's id, in
            // which case the check passes. Otherwise the message lists each other comment as
            // "(code): text" followed by a dashed line.
            if (matches.length() > 0) {
                throw new ValidationException(new SystemMessage(RenSystemMessageCode.CODED_COMMENT_IS_SIMILAR, matches));
            }
        }
    }

    /**
     * Creates or updates depending on whether the id is already stored. Returns the persisted
     * state as an info object.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public CodedCommentInfo saveCodedComment(CodedCommentInfo codedCommentInfo) {
        // An id the DA does not find, for example one an unsaved info carries, takes the create
        // path.
        CodedComment persistedCodedComment = (CodedComment) codedCommentDA.getById(codedCommentInfo.getId());
        if (persistedCodedComment == null) {
            CodedComment codedComment = CodedCommentTransformer.toDomain(codedCommentInfo);
            persistedCodedComment = codedCommentDA.save(codedComment);
            auditCodedComment(ApplicationEventEnum.CODED_COMMENT_CREATED, codedComment.getCode(), null);
        } else {
            String persistedCode = persistedCodedComment.getCode();
            CodedCommentTransformer.toDomain(codedCommentInfo, persistedCodedComment);
            persistedCodedComment = codedCommentDA.save(persistedCodedComment);
            // The new code is audited only when the code changed. An edit that changes just the
            // text records the old code alone.
            if (persistedCode.equals(codedCommentInfo.getCode())) {
                auditCodedComment(ApplicationEventEnum.CODED_COMMENT_MODIFIED, persistedCode, null);
            } else {
                auditCodedComment(ApplicationEventEnum.CODED_COMMENT_MODIFIED, persistedCode, codedCommentInfo.getCode());
            }
            // Only updates reset the cache: rules already using this comment must pick up the new
            // values. A new comment cannot be in any rule yet.
            bioARTConfigDA.resetRuleCache();
        }
        return CodedCommentTransformer.toInfo(persistedCodedComment);
    }

    /**
     * Refuses to delete a comment that any rule still uses. The error message lists those rule
     * numbers joined with ", ", for example "12, 40". Nothing is deleted or audited in that case.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void deleteCodedComment(CodedCommentInfo codedCommentInfo) throws DeleteDSException {
        CodedComment codedComment = CodedCommentTransformer.toDomain(codedCommentInfo);
        List<Integer> ruleNumbers = getRuleNumbersWithCodedComment(codedComment);
        if (!ruleNumbers.isEmpty()) {
            throw new DeleteDSException(new SystemMessage(RenSystemMessageCode.UNABLE_DELETE_CODED_COMMENT, StringUtils.join(ruleNumbers, ", ")));
        }
        codedCommentDA.delete(codedComment);
        auditCodedComment(ApplicationEventEnum.CODED_COMMENT_DELETED, codedComment.getCode(), null);
    }

    /**
     * Coded-comment audit entries pass null as the last value, where the import and export audits
     * pass "". A failed audit is logged and ignored.
     */
    private void auditCodedComment(ApplicationEventEnum event, String oldVal, String newVal) {
        try {
            sessionAuditBS.addApplicationEntry(event, oldVal, newVal, null);
        } catch (RenSessionAuditBSException e) {
            logger.warning("auditCodedComment", "Error auditing coded comment, continuing.");
        }
    }

    public void setCodedCommentDA(CodedCommentDA codedCommentDA) {
        this.codedCommentDA = codedCommentDA;
    }

    /**
     * Info-facing wrapper that converts to the domain form and reuses the private lookup.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<Integer> getRuleNumbersWithCodedComment(CodedCommentInfo codedCommentInfo) {
        CodedComment codedComment = CodedCommentTransformer.toDomain(codedCommentInfo);
        return getRuleNumbersWithCodedComment(codedComment);
    }

    /**
     * Collects the rule numbers of every rule that references the comment. A null result from the
     * DA yields an empty list.
     */
    private List<Integer> getRuleNumbersWithCodedComment(CodedComment codedComment) {
        List<Integer> ruleNumbers = new ArrayList<Integer>();
        List<BioARTRule> rules = bioARTConfigDA.getRulesWithCodedComment(codedComment);
        if (rules != null) {
            for (BioARTRule rule : rules) {
                ruleNumbers.add(rule.getRuleNumber());
            }
        }
        return ruleNumbers;
    }

    public KBAesParameterSetDA getAesParameterSetDA() {
        return aesParameterSetDA;
    }

    public void setAesParameterSetDA(KBAesParameterSetDA aesParameterSetDA) {
        this.aesParameterSetDA = aesParameterSetDA;
    }

    /**
     * All labels, sorted by label by the DA, as info objects.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public List<AlternateOrganismLabelInfo> getAllAlternateOrganismLabels() {
        List<AlternateOrganismLabel> alternateOrganismLabels = alternateOrganismLabelDA.getAllSortedByLabel();
        return AlternateOrganismLabelTransformer.toInfos(alternateOrganismLabels);
    }

    /**
     * Create-or-update by id, as for coded comments. Here the audit records the toString form: on
     * creation the info's, on update the stored entity's before the change and the info's after
     * it.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public AlternateOrganismLabelInfo saveAlternateOrganismLabel(AlternateOrganismLabelInfo info) {
        AlternateOrganismLabel persistedAlternateOrganismLabel = alternateOrganismLabelDA.getById(info.getId());
        if (persistedAlternateOrganismLabel == null) {
            AlternateOrganismLabel newAOL = AlternateOrganismLabelTransformer.toDomain(info);
            persistedAlternateOrganismLabel = alternateOrganismLabelDA.save(newAOL);
            auditAlternateOrganismLabel(ApplicationEventEnum.ALTERNATE_ORGANISM_CREATED, info.toString(), null);
        } else {
            String persistedAOL = persistedAlternateOrganismLabel.toString();
            AlternateOrganismLabelTransformer.toDomain(info, persistedAlternateOrganismLabel);
            persistedAlternateOrganismLabel = alternateOrganismLabelDA.save(persistedAlternateOrganismLabel);
            auditAlternateOrganismLabel(ApplicationEventEnum.ALTERNATE_ORGANISM_MODIFIED, persistedAOL, info.toString());
            // An updated label may be referenced by rules, so cached rules are cleared. New labels
            // skip this.
            bioARTConfigDA.resetRuleCache();
        }
        return AlternateOrganismLabelTransformer.toInfo(persistedAlternateOrganismLabel);
    }

    /**
     * Passes when validationBS reports no other holder of this code, excluding the label's own id.
     * Otherwise the message names where the code is already used.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void verifyAlternateOrganismLabel(AlternateOrganismLabelInfo info) throws ValidationException {
        String code = info.getCode();
        String source = validationBS.getOrganismDuplicateSource(code, info.getId());
        if (source != null) {
            throw new ValidationException("Duplicate with " + source, new SystemMessage(RenSystemMessageCode.ORGANISM_CODE_ALREADY_IN_USE, code, source));
        }
    }

    /**
     * Deletes the label built from the info and audits it by code.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void deleteAlternateOrganismLabel(AlternateOrganismLabelInfo info) throws DeleteDSException {
        AlternateOrganismLabel aol = AlternateOrganismLabelTransformer.toDomain(info);
        alternateOrganismLabelDA.delete(aol);
        auditAlternateOrganismLabel(ApplicationEventEnum.ALTERNATE_ORGANISM_DELETED, aol.getCode(), null);
    }

    /**
     * Same audit pattern as the other helpers: null last value, and failures are logged and
     * ignored.
     */
    private void auditAlternateOrganismLabel(ApplicationEventEnum event, String oldVal, String newVal) {
        try {
            sessionAuditBS.addApplicationEntry(event, oldVal, newVal, null);
        } catch (RenSessionAuditBSException e) {
            logger.warning("AlternateOrganismLabel", "Error auditing Alternat eOrganism Label, continuing.");
        }
    }

    /**
     * Info-facing wrapper around the private lookup. isCacheResetNeeded uses the same lookup to
     * decide whether a label is shared.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<Integer> getRuleNumbersWithAlternateOrganismLabel(AlternateOrganismLabelInfo info) {
        AlternateOrganismLabel aol = AlternateOrganismLabelTransformer.toDomain(info);
        return getRuleNumbersWithAlternateOrganismLabel(aol);
    }

    /**
     * Rule numbers of every rule that references the label. A null result from the DA yields an
     * empty list.
     */
    private List<Integer> getRuleNumbersWithAlternateOrganismLabel(AlternateOrganismLabel aol) {
        List<Integer> ruleNumbers = new ArrayList<Integer>();
        List<BioARTRule> rules = bioARTConfigDA.getRulesWithAlternateOrganismLabel(aol);
        if (rules != null) {
            for (BioARTRule rule : rules) {
                ruleNumbers.add(rule.getRuleNumber());
            }
        }
        return ruleNumbers;
    }

    public void setAlternateOrganismLabelDA(AlternateOrganismLabelDA alternateOrganismLabelDA) {
        this.alternateOrganismLabelDA = alternateOrganismLabelDA;
    }

    public void setValidationBS(ValidationBS validationBS) {
        this.validationBS = validationBS;
    }

    /**
     * Passes straight through to generalConfigBS.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ExtCommunicationOptionEnum getExtCommunicationOption() {
        return generalConfigBS.getExtCommunicationOption();
    }
}
