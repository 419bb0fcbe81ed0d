/*
 * Serves the AST configuration screens by reading card definitions, knowledge-base drugs,
 * suppressed organism–drug lists, sort orders and general settings from the business services and
 * converting them into info objects for callers. Write methods run inside Spring transactions that
 * roll back on any exception. They pass the new values to ASTConfigBS and then write session audit
 * entries. updateDeducedDrugInfo, updateSuppressedBugList, updateEjectTimeEnum and update first
 * capture the old state, so auditing can compare old against new once the write has finished. The
 * nested adapter classes sort arrays of info objects and split them into added, removed and
 * possibly changed entries for those audits. Runtime failures are wrapped in
 * RenDSInternalException, and checked failures in read, update or delete DS exceptions.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.ast.ASTConfigVOPopulator;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.astmaintenance.ASTCardMaintenanceBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.EnabledDisabledEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionImpl;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDrugSortOrder;
import com.melvetor.ren.common.value.astmaintenance.AntibioticWellInfo;
import com.melvetor.ren.common.value.astmaintenance.DrugSummary;
import com.melvetor.ren.common.value.astmaintenance.WellInfo;
import com.melvetor.ren.common.value.config.ASTConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfoCodeComparator;
import com.melvetor.ren.common.value.config.CardOrgInfo;
import com.melvetor.ren.common.value.config.DeducedDrugInfo;
import com.melvetor.ren.common.value.config.DeducedDrugInfoCodeComparator;
import com.melvetor.ren.common.value.config.DrugInfoCodeComparator;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.OrgInfoCodeComparator;
import com.melvetor.ren.common.value.config.SuppressedBugInfo;
import com.melvetor.ren.common.value.config.SuppressedBugInfoOrganismCodeComparator;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ast.sort.AntibioticSortOrder;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.DrugList;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The collaborator services are injected through the setters near the end of the class. Every
 * public method dereferences at least one of them, so all must be set before the first call.
 */
public class ASTConfigDSImpl extends RenBaseBS implements ASTConfigDS {
    /**
     * Joins two card names into the key under which a combined sort order is stored, for example
     * "Card A & Card B".
     */
    private static final String AMPERSAND_DELIM = " & ";
    /**
     * Mnemonic looked up in addBetaLactamaseForGPCard to add an extra well entry to cards of GPS
     * type.
     */
    private static final String BLA = "BLA";

    private static final CommonLogger logger = new CommonLogger(
            ASTConfigDSImpl.class);

    /**
     * Holds the main configuration store: settings, suppressed organism drugs, deduced drugs and
     * sort orders are read and written through it.
     */
    private ASTConfigBS astConfigBS;
    /**
     * Supplies the deducible drugs for a card category, and is queried once per category in each
     * fillCardConfigVO call.
     */
    private ASTKnowledgeBaseBS astKnowledgeBaseBS;
    /**
     * Used only by disableBciPrelimResultConfigurations, which switches off preliminary results on
     * BCI configurations.
     */
    private BciConfigBS bciConfigBS;
    /**
     * Target of every audit entry; each entry is recorded under the currently logged-in username
     * it reports.
     */
    private RenSessionAuditBS sessionAuditBS;
    private CardDefinitionBS cardDefinitionBS;
    private AntibioticBS antibioticBS;
    /**
     * Supplies the card definitions that getASTCardsForSortOrder reshapes; the other read methods
     * take their card definitions from cardDefinitionBS.
     */
    private ASTCardMaintenanceBS astCardMaintenanceBS;

    /**
     * @see com.melvetor.ren.ds.config.ASTConfigDS#getASTConfigData()
     * @throws ReadDSException 
     */
    @Transactional(readOnly=true, propagation= Propagation.REQUIRED, rollbackFor={Exception.class})
    public ASTConfigInfo getASTConfigData() throws ReadDSException,
            RenDSInternalException {
        ASTConfigInfo astConfig = null;
        try {

                // The four fill calls and getASTConfig read independent data, so their order does
                // not matter; all of them run in the same read-only transaction.
                SuppressedBugInfo[] suppressedList = fillSuppressedBugDrugsVO();
                CardConfigInfo[] deducedList = fillCardConfigVO();
                CardOrgInfo[] cardOrgList = fillCardOrganismV0();
                VitekDrugInfo[] drugList = fillDrugVO();
                ASTConfig astConfigBase = astConfigBS.getASTConfig();
                        
    
                // The populator merges the base settings with the four converted arrays into the
                // single ASTConfigInfo returned to the caller.
                astConfig = new ASTConfigVOPopulator().convert(astConfigBase, suppressedList, deducedList, drugList, cardOrgList);
            
        } catch (ReadBSException e) {
            throw new ReadDSException(e);
         } catch(HandleUnavailableException e2) {
            throw new RenDSInternalException(e2);
        } catch (RuntimeException e3) {
            throw new RenDSInternalException(e3);
        }
        return astConfig;
    }

    /**
     * @see com.melvetor.ren.ds.config.ASTConfigDS#getAllASTCardDefinitions()
     */
    @Transactional(readOnly=true)
    public List<CardConfigInfo> getAllASTCardDefinitions() throws RenDSInternalException {
    	// Unlike fillCardConfigVO, this keeps every card definition, including cards with nothing
    	// deducible, and leaves the deduced drug list null. An empty definition array yields an
    	// empty list.
    	List<CardConfigInfo> cardConfigList = new ArrayList<CardConfigInfo>();
    	try {
    		RenASTCardDefinition[] cardDefinitions = cardDefinitionBS.getASTCardDefinitions();
    		CardConfigInfo cardConfig;
    		for (RenASTCardDefinition renASTCardDefinition : cardDefinitions) {
				// The last constructor argument is the deduced drug list, which is deliberately
				// left null here because only the card's identity fields are needed.
				cardConfig = new CardConfigInfo(renASTCardDefinition.getId(), renASTCardDefinition.getCardCode(), renASTCardDefinition.getCardName(), renASTCardDefinition.getCardCategory().getCode(), null);
				cardConfigList.add(cardConfig);
			}
    		return cardConfigList;
        } catch (RuntimeException e2) {
            throw new RenDSInternalException(e2);
        }        
    }

    
    /**
     * <p> Gets the list of ASTCardDefinitions  </p>
     */
    @Transactional(readOnly=true, propagation= Propagation.REQUIRED, rollbackFor={Exception.class})
    public ASTCardDefinition[] getASTCardsForSortOrder() throws ReadDSException,
    RenDSInternalException{
        try {
            // Card definitions come from astCardMaintenanceBS, while deducedList is built from
            // cardDefinitionBS. The two are linked by card name in getCardConfigInfo, not by code
            // or id.
            ASTCardDefinition[] astCards = astCardMaintenanceBS.getASTCardDefs();
            CardConfigInfo[] deducedList = fillCardConfigVO();

            // Both knowledge-base lookups are made once before the loop rather than once per card.
            // The same two drugs are then checked against every card's well list.
            KBDrug drugCXM = antibioticBS.getKBAntibioticForMnemo("CXM");
            KBDrug drugPosControl = antibioticBS.getKBAntibioticForMnemo("PC");

            // Each slot of the array returned by the service is replaced in place, and that same
            // array is returned.
            for (int i = 0; i < astCards.length; i++) {
                ASTCardDefinition cardDef = astCards[i];
                // The steps run in a fixed order: the BLA well is added for GPS cards, then CXMA
                // is added when CXM is present, and the "PC" drug's wells are removed last.
                // Because removal runs last, it filters the list after both additions.
                List<DrugSummary> drugSummaryList = getDeducedDrugsFromCardConfig(deducedList, cardDef);
                List<AntibioticWellInfo> wellInfoList = addBetaLactamaseForGPCard(cardDef);
                addCefuroximeAxetilIfNeeded(wellInfoList, drugCXM);

                // Remove the positive control well
                wellInfoList = removePositiveControl(wellInfoList, drugPosControl);

                // Rebuilds the card with its original code, name, type, creator, date, super-flex
                // pairs and vet flag. Only the drug summaries (already-deduced drugs) and the
                // adjusted well list are replaced.
                astCards[i] = new ASTCardDefinitionImpl(cardDef.getCardCode(), 
                        cardDef.getName(), cardDef.getType(), cardDef.getCreatorUserID(),
                        cardDef.getDateEntered(), drugSummaryList.toArray(
                                new DrugSummary[drugSummaryList.size()]), wellInfoList
                                .toArray(new AntibioticWellInfo[wellInfoList.size()]),
                                cardDef.getSuperFlexPairs(), cardDef.isVetCard());
            }
            
            return astCards;
        } catch (ReadBSException e) {
            throw new ReadDSException(e);
         } catch(HandleUnavailableException e2) {
            throw new RenDSInternalException(e2);
        } catch (RuntimeException e3) {
            throw new RenDSInternalException(e3);
        }
    }
    
    /**
     * Returns a new list that keeps every well whose antibiotic name differs, ignoring case, from
     * the positive-control drug's name. The input list is left unchanged.
     */
    private List<AntibioticWellInfo> removePositiveControl(
            List<AntibioticWellInfo> wellInfoList, KBDrug posControl) {
        List<AntibioticWellInfo> wellInfos = new ArrayList<AntibioticWellInfo>();
        for (AntibioticWellInfo wellInfo : wellInfoList) {
            if (!wellInfo.getAntibioticName().equalsIgnoreCase(posControl.getName())) {
                wellInfos.add(wellInfo);
            }
        }
        return wellInfos;
    }

    /**
     * Adds a Cefuroxime Axetil well info when the card contains Cefuroxime.
     */
    private void addCefuroximeAxetilIfNeeded(
            List<AntibioticWellInfo> wellInfoList, KBDrug drugCXM) {
        // Stops at the first well whose name matches CXM ignoring case, so at most one CXMA entry
        // is added no matmatter how many wells match.
        boolean found = false;
        for (AntibioticWellInfo wellInfo : wellInfoList) {
            if (wellInfo.getAntibioticName().equalsIgnoreCase(drugCXM.getName())) {
                found = true;
                break;
            }
        }
        if (found) {
            final KBDrug drug = antibioticBS.getKBAntibioticForMnemo("CXMA");
            // The added entry has the drug id converted to a string, no wells, a null fourth
            // argument and a false flag. It is appended to the caller's list, which is the mutable
            // copy made in addBetaLactamaseForGPCard.
            AntibioticWellInfo cefAxetilWellInfo = new AntibioticWellInfo("" + drug.getId(), drug.getName(), new WellInfo[0], null, false);
            wellInfoList.add(cefAxetilWellInfo);
        }
    }

    /**
     * <p> Gets the AST Sort orders </p>
     */
    @Transactional(readOnly=true, propagation= Propagation.REQUIRED, rollbackFor={Exception.class})
    public ASTCardDrugSortOrder[] getASTSortOrders() {
        // Produces one ASTCardDrugSortOrder per stored sort order, in the order the service
        // returns them, using the same conversion as getASTSortOrder.
        List<AntibioticSortOrder> antibiotSortOrders = astConfigBS.getAntibioticSortOrders();
        List<ASTCardDrugSortOrder> cardDrugSortOrders = new ArrayList<ASTCardDrugSortOrder>();
        for (AntibioticSortOrder antibioticSortOrder : antibiotSortOrders) {
            ASTCardDrugSortOrder cardDrugSortOrder = new ASTCardDrugSortOrder();
            cardDrugSortOrder.setAstCardName(antibioticSortOrder.getName());
            cardDrugSortOrder.addDrugsToSortOrder(antibioticSortOrder.getDrugList());
            cardDrugSortOrders.add(cardDrugSortOrder);
        }
        return cardDrugSortOrders.toArray(new ASTCardDrugSortOrder[0]);
    }
    
    /**
     * <p> Gets the AST Sort order filtered by AST Card names </p>
     */
    @Transactional(readOnly=true, propagation= Propagation.REQUIRED, rollbackFor={Exception.class})
    public ASTCardDrugSortOrder findASTSortOrderByCardNames(List<String> cardNames) {
        // A null or empty list yields null rather than an exception.
        if (cardNames == null || cardNames.size() == 0) {
            return null;
        }        
        if (cardNames.size() == 1) {
            return getASTSortOrder(cardNames.get(0));
        }
        
        // More than two names is rejected with IllegalArgumentException. This is not wrapped, so
        // it reaches the caller as thrown.
        if (cardNames.size() > 2) {
            throw new IllegalArgumentException("AST card names must not be more than 2 to find AST card sort order.");
        }
        
        String cardName;
        // Two names are looked up in the given order and then in reverse. For example ["GN","GP"]
        // tries "GN & GP" first and then "GP & GN". Collections.reverse reorders the caller's own
        // list, so after a miss the caller sees it reversed, and a list that rejects modification
        // fails here.
        cardName = StringUtils.join(cardNames, AMPERSAND_DELIM);
        ASTCardDrugSortOrder sortOrder = getASTSortOrder(cardName);
        if (sortOrder == null) {
            Collections.reverse(cardNames);
            cardName = StringUtils.join(cardNames, AMPERSAND_DELIM);
            sortOrder = getASTSortOrder(cardName);
        }
        
        return sortOrder;
    }    
    /** 
     * Gets the AST Sort order stored under the given card name.
     * @param cardName
     * @return the sort order, or null if none exists
     */
    private ASTCardDrugSortOrder getASTSortOrder(String cardName) {
        // Returns null when no sort order is stored under the name, which is what lets
        // findASTSortOrderByCardNames try the reversed pairing.
        AntibioticSortOrder antibioticSortOrder = astConfigBS.getAntibioticSortOrder(cardName);
        if (antibioticSortOrder == null) {
            return null;
        }
        ASTCardDrugSortOrder cardDrugSortOrder = new ASTCardDrugSortOrder();
        cardDrugSortOrder.setAstCardName(antibioticSortOrder.getName());
        cardDrugSortOrder.addDrugsToSortOrder(antibioticSortOrder.getDrugList());
        return cardDrugSortOrder;
    }

    /**
     * @throws RenDSInternalException
     * @see com.melvetor.ren.ds.config.ASTConfigDS#getDrugInfo()
     */
    @Transactional(readOnly=true, propagation= Propagation.REQUIRED, rollbackFor={Exception.class})
    public VitekDrugInfo[] getDrugInfo() throws ReadDSException,RenDSInternalException {
        // Thin wrapper around fillDrugVO that applies the same exception mapping as
        // getASTConfigData.
        try {
            return fillDrugVO();
        } catch (ReadBSException e) {
            throw new ReadDSException(e);
     	} catch(HandleUnavailableException e2) {
     		throw new RenDSInternalException(e2);
        } catch (RuntimeException e3) {
            throw new RenDSInternalException(e3);
        }
    }


    /**
     * @see com.melvetor.ren.ds.config.ASTConfigDS#updateDeducedDrugInfo(CardConfigInfo[])
     */
    @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void updateDeducedDrugInfo(CardConfigInfo[] newCardInfoList) throws UpdateDSException,
            RenDSInternalException {
        // The RuntimeException catch must stay before the Exception catch; otherwise runtime
        // failures would be reported as UpdateDSException. With rollbackFor set to Exception,
        // either thrown exception rolls back the update.
        try {
            //get these first so we can audit after update
            CardConfigInfo[] oldCardInfoList = fillCardConfigVO();
            //update values in database
            astConfigBS.updateDeducedDrugInfo(newCardInfoList);
            //audit
            auditCardInfoLists(oldCardInfoList, newCardInfoList);
            // Runs after auditing. The audit adapters sort newCardInfoList in place, so this call
            // receives the caller's array reordered by card code.
            astConfigBS.deleteDeducedDrugsInSortOrders(newCardInfoList);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            // Checked failures are logged at fatal level before being rethrown with the
            // deduced-drugs failure message code.
            logger.fatal("updateDeducedDrugInfo", "Unable to Update DeducedDrugGenerator Drugs: " + e);
            throw new UpdateDSException("Unable to Update DeducedDrugGenerator Drugs", 
                    new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_DEDUCED_DRUGS_FAILURE), e);
        }

    }

    /**
     * @see com.melvetor.ren.ds.config.ASTConfigDS#updateSuppressedBugList(SuppressedBugInfo[])
     */
    @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void updateSuppressedBugList(SuppressedBugInfo[] newSupBugList)
            throws UpdateDSException, RenDSInternalException {
        // Follows the same snapshot, update, audit sequence as updateDeducedDrugInfo. The old list
        // must be read before the update, or the audit would compare the new state with itself.
        try {
            //get these first so we can audit after update
            SuppressedBugInfo[] oldSupBugList = fillSuppressedBugDrugsVO();
            //update values in database
            astConfigBS.updateSuppressedBugList(newSupBugList);
            //audit
            auditSuppressedBugDrugLists(oldSupBugList, newSupBugList);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            // Reports the checked failure with the suppressed-drugs message code, and the
            // transaction rolls back.
            logger.fatal("updateSuppressedBugList", "Unable to Update Suppressed Bug - Drugs: " + e);
            throw new UpdateDSException("Unable to Update Suppressed Bug - Drugs",
                    new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE), e);
        }
    }

    /**
      * @see com.melvetor.ren.ds.config.ASTConfigDS#updateEjectTimeEnum(EjectTimeEnum)
      */
      @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void updateEjectTimeEnum(EjectTimeEnum newValue) throws UpdateDSException,
            RenDSInternalException {
        try {
            // Reads the old value before writing, so the audit can record the change. An entry is
            // written when the old value is null or differs from the new one.
            EjectTimeEnum oldValue = astConfigBS.getEjectionTimeEnum();
            astConfigBS.updateEjectTimeEnum(newValue);
            if (oldValue == null || !oldValue.equals(newValue)) {
                // This audit is not wrapped in its own try block, so a failure to record it aborts
                // the call and rolls back the eject-time update. This differs from the list
                // audits, which only log. newValue is expected non-null here because its toString
                // is called.
                sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUsername(), ApplicationEventEnum.AST_EJECT_TIME_CONFIG_CHANGED, oldValue == null ? null : oldValue.toString(), newValue.toString(), null);
            }
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            logger.fatal("updateEjectTimeEnum",
                    "Unable to Update Eject Time enum: " + e);
            throw new UpdateDSException("Unable to Update Eject Time enum",
                    new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_EJECT_TIME_FAILURE), e);
         }
    }

    /**
      * @see com.melvetor.ren.ds.config.ASTConfigDS#updateASTSortOrder(ASTCardDrugSortOrder)
      */    
    @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void updateASTSortOrder(ASTCardDrugSortOrder sortOrder) throws UpdateDSException,
            RenDSInternalException {
        try {            
            // The card name is taken from the sort order after the update, and auditASTSortOrder
            // only logs audit failures, so a failed audit does not undo the change.
            astConfigBS.updateASTSortOrder(sortOrder);
            auditASTSortOrder(sortOrder.getAstCardName());
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            logger.fatal("updateASTSortOrder", "Unable to Update AST Sort Order:" + e);
            throw new UpdateDSException("Unable to Update AST Sort Order",
                    new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_DRUG_SORT_ORDER_FAILURE), e);
         }
    }

    /**
     * Deletes the sort order stored under cardName and audits the deletion with the same event
     * used for updates. Checked failures become DeleteDSException and roll back.
     */
    @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void deleteASTSortOrder(String cardName) throws DeleteDSException,
            RenDSInternalException {
        try {
            astConfigBS.deleteASTSortOrder(cardName);
            auditASTSortOrder(cardName);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            logger.fatal("deleteASTSortOrder", "Unable to Delete AST Sort Order:" + e);
            throw new DeleteDSException("Unable to Delete AST Sort Order",
                    new SystemMessage(RenSystemMessageCode.AST_CONFIG_DELETE_DRUG_SORT_ORDER_FAILURE), e);
        }
    }

    /**
     * Records the event with null old and new values and the card name as the comment. Any failure
     * is logged at INFO and swallowed, so the surrounding write still commits.
     */
    private void auditASTSortOrder(String cardType) {
        try {
            audit(ApplicationEventEnum.AST_SORT_ORDER_DRUG_CONFIG_CHANGED, null, null, cardType);
        } catch (Exception e) {
            //don't stop normal operation if auditing fails
            logger.log(Level.INFO, "auditASTSortOrder()", e);
        }
    }

    ///////////////////////////
    //private operations
    //////////////////////////
    /**
     * Fill Suppressed BugDrug VO.
     *
     * @return the suppressed bug info[]
     * @throws ReadBSException the read BS exception
     * @throws HandleUnavailableException 
     */
    protected SuppressedBugInfo[] fillSuppressedBugDrugsVO() throws ReadBSException, HandleUnavailableException {
        // Keyed by organism, with one SuppressedBugInfo per key. The output order follows the
        // map's key-set iteration order, and the result array is sized from the map so every slot
        // is filled.
        Map<KBOrganism, DrugList> supBugDrugsMap = astConfigBS.getAllSuppressedBugDrugs();
        List<KBOrganism> keys = new ArrayList<KBOrganism>(supBugDrugsMap.keySet());
        SuppressedBugInfo[] suppressBugList = new SuppressedBugInfo[supBugDrugsMap.size()];

        int counter = 0;
        for (KBOrganism taxon : keys) {            
            // The organism id is wrapped in a KBHandle. This handle is what
            // OrgInfoArrayAuditAdapter.handlesMatch compares when auditing suppressed lists.
            OrgInfo orgInfo = new OrgInfo(new KBHandle(taxon.getId()), taxon.getMnemo(), taxon.getName());
            List<KBDrug> suppressedDrugs = supBugDrugsMap.get(taxon).getDrugs();

            // Converts each suppressed drug into mnemonic and name, keeping the DrugList's order.
            VitekDrugInfo[] drugList = new VitekDrugInfo[suppressedDrugs.size()];
            for (int idx = 0; idx < suppressedDrugs.size(); idx++) {
                KBDrug drug = suppressedDrugs.get(idx);
                VitekDrugInfo drugInfo = new VitekDrugInfo(drug.getMnemo(), drug.getName());
                drugList[idx] = drugInfo;
            }

            SuppressedBugInfo suppVO = new SuppressedBugInfo(drugList, orgInfo);
            suppressBugList[counter] = suppVO;
            counter++;
        }
        return suppressBugList;
    }

    /**
     * Fill Card Config VO.
     *
     * @return the card config info[]
     * @throws ReadBSException
     * @throws HandleUnavailableException 
     */
    private CardConfigInfo[] fillCardConfigVO() throws ReadBSException, HandleUnavailableException {
        // The category cache lives only for this call, so the knowledge base is queried once per
        // distinct card category rather than once per card. Cards with no untested deducible drugs
        // are left out of the result.
        RenASTCardDefinition[] cardDefinitions = cardDefinitionBS.getASTCardDefinitions();
        List<CardConfigInfo> cardConfigList = new ArrayList<CardConfigInfo>();    
        Map<CardCategoryEnum, List<ASTDrug>> deducibleDrugsMap = new HashMap<CardCategoryEnum, List<ASTDrug>>();
            for (RenASTCardDefinition astCard : cardDefinitions) {
                initCardConfig(cardConfigList, astCard, deducibleDrugsMap);
            }  
    
        return cardConfigList.toArray(new CardConfigInfo[cardConfigList.size()]);
    }

    /**
     * Builds the deducible drug list for one card: knowledge-base deducible drugs for its
     * category, minus drugs the card tests (matched by mnemonic). Each remaining drug is flagged
     * when the card's deduced drug set contains it. Example: deducible [A,B,C], tested [B],
     * deduced {C} gives [A false, C true].
     */
    private void initCardConfig(List<CardConfigInfo> cardConfigList,
            RenASTCardDefinition astCard,
            Map<CardCategoryEnum, List<ASTDrug>> deducibleDrugsMap) throws ReadBSException {
        ASTDrug[] testedDrugs = astCard.getTestedDrugs();

        CardCategoryEnum categoryEnum = astCard.getCardCategory();
        // Checks the per-call cache first; the first card of a category fills it and later cards
        // of that category reuse the cached list.
        List<ASTDrug> deducibleDrugs = deducibleDrugsMap.get(categoryEnum);
        if (deducibleDrugs == null) {
            deducibleDrugs = astKnowledgeBaseBS.getDeducedDrugs(categoryEnum);
            deducibleDrugsMap.put(categoryEnum, deducibleDrugs);
        }
        List<DeducedDrugInfo> deducedList = new ArrayList<DeducedDrugInfo>();
        boolean tested;
        // Nested scan over deducible and tested drugs; a drug is kept only when no tested drug
        // shares its mnemonic.
        for (int j = 0; j < deducibleDrugs.size(); j++) {
            ASTDrug drug = deducibleDrugs.get(j);
            tested = false;
            for (int k = 0; k < testedDrugs.length; k++) {
                if (drug.getMnemo().equals(testedDrugs[k].getMnemo())) {
                    tested = true;
                    break;
                }
            }
            if (!tested) {
                VitekDrugInfo drugInfo = new VitekDrugInfo(drug.getMnemo(), drug.getName());
                DeducedDrugInfo dedDrugInfo = new DeducedDrugInfo(drugInfo, false);
                deducedList.add(dedDrugInfo);
            }
        }
        // An empty deducedList means nothing is deducible for the card, so no CardConfigInfo is
        // added for it.
        if (deducedList.size() > 0) {
            Set<KBDrug> deducedDrugs = astCard.getDeducedDrugList();
            // A null deduced set leaves every entry flagged false. The inner loop does not break,
            // so every entry with a matching code is flagged.
            if (deducedDrugs != null) {
                for (KBDrug drug : deducedDrugs) {
                    //see if the corresponding DeducedDrugInfo is in the list
                    for (DeducedDrugInfo deducedInfo : deducedList) {
                        if (deducedInfo.getDrugInfo().getDrugCode().equals(drug.getMnemo())) {
                            //set to true
                            deducedInfo.setAlreadyDeduced(true);
                        }
                    }
                }
            }
            CardConfigInfo cardInfo = new CardConfigInfo(astCard.getId(), astCard.getCardCode(), astCard.getCardName(), astCard.getCardCategory().getCode(), deducedList.toArray(new DeducedDrugInfo[0]));
            cardConfigList.add(cardInfo);
        }
    }
    

    /**
     * Fill Card Organism V0.
     *
     * @return the card org info[]
     * @throws HandleUnavailableException 
     */
    private CardOrgInfo[] fillCardOrganismV0() throws HandleUnavailableException {
        // Keeps one CardOrgInfo per card class, taken from the first definition of that class. For
        // example, with two definitions of class "GN" only the first one's taxa are reported. The
        // map serves as a seen-set; its Boolean values are never read.
        RenASTCardDefinition[] astCardDefs = cardDefinitionBS.getASTCardDefinitions();
        List<CardOrgInfo> cardOrgs = new ArrayList<CardOrgInfo>();
        HashMap<String, Boolean> taxonGroupMap = new HashMap<String, Boolean>();

        for (int group_idx = 0; group_idx < astCardDefs.length; group_idx++) {
            RenASTCardDefinition astCardDef = astCardDefs[group_idx];
            String cardClass = astCardDef.getCardClass();
            // only the first card definition of each card class is used

            boolean result = taxonGroupMap.containsKey(cardClass);
            if (!result) {
                taxonGroupMap.put(cardClass, new Boolean(true));
                List<KBOrganism> taxons = astCardDef.getAssociatedTaxons();
                // The array is sized from the taxon list and filled in list order, so every slot
                // is set.
                OrgInfo[] orgInfoList = new OrgInfo[taxons.size()];
                int idx = 0;

                for (KBOrganism kbOrganism : taxons) {
                    OrgInfo orgInfo = new OrgInfo(new KBHandle(kbOrganism.getId()), kbOrganism.getMnemo(), kbOrganism.getName());
                    orgInfoList[idx] = orgInfo;
                    idx++;
                }
            
                CardOrgInfo cardVO = new CardOrgInfo(cardClass, orgInfoList);
                cardOrgs.add(cardVO);
            }
        }
        return cardOrgs.toArray(new CardOrgInfo[0]);
    }


    /**
     * Fill Drug VO.
     *
     * @return the vitek drug info[]
     * @throws ReadBSException the read BS exception
     * @throws HandleUnavailableException 
     */
    private VitekDrugInfo[] fillDrugVO() throws ReadBSException, HandleUnavailableException {
        // Converts every knowledge-base drug into mnemonic and name, in the order the service
        // returns them.
        List<KBDrug> drugs = antibioticBS.getDrugs();
        VitekDrugInfo[] drugInfoList = new VitekDrugInfo[drugs.size()];
        int idx = 0;
        for (KBDrug kbDrug : drugs) {
            VitekDrugInfo drugInfo = new VitekDrugInfo(kbDrug.getMnemo(), kbDrug.getName());
            drugInfoList[idx] = drugInfo;
            idx++;
        }
        return drugInfoList;
    }    

    /**
     * compare the suppressed bug lists and rudimentarily (based on diff report)
     * audit the changes
     * 
     * @param oldInfo
     * @param newInfo
     * @throws RenSessionAuditBSException
     */
    protected void auditSuppressedBugDrugLists(SuppressedBugInfo[] oldInfo, SuppressedBugInfo[] newInfo) throws RenSessionAuditBSException {
        // Both adapters sort the passed arrays in place by organism code. Organisms are matched by
        // handle: those only in newInfo count as added, those only in oldInfo as removed, and
        // those in both are checked for drug changes.
        try {
            SuppressedBugInfoArrayAuditAdapter oldBugs = new SuppressedBugInfoArrayAuditAdapter(oldInfo);
            SuppressedBugInfoArrayAuditAdapter newBugs = new SuppressedBugInfoArrayAuditAdapter(newInfo);
            SuppressedBugInfo[] addedBugs = newBugs.exclude(oldBugs);
            SuppressedBugInfo[] removedBugs = oldBugs.exclude(newBugs);
            // The two intersections are paired by index in the loop below. This relies on both
            // coming from arrays sorted with the same comparator, so the same organism sits at the
            // same position.
            SuppressedBugInfo[] possibleChangedOldBugs = oldBugs.getIntersection(newBugs);
            SuppressedBugInfo[] possibleChangedNewBugs = newBugs.getIntersection(oldBugs);
            //added
            for (int i = 0; i < addedBugs.length; i++) {
                VitekDrugInfo[] drugs = addedBugs[i].getDrugInfoList();
                for (int jj = 0; jj < drugs.length; jj++) {
                    VitekDrugInfo drug = drugs[jj];
                    // Each drug of an added organism gets its own ENABLED entry, with the comment
                    // "organism name, drug name".
                    audit(ApplicationEventEnum.AST_SUPPRESSED_TAXON_CONFIG_CHANGED, null, EnabledDisabledEnum.ENABLED.toString(), addedBugs[i].getOrgInfo().getOrgName() + ", " + drug.getDrugName());
                }
            }
            //removed
            for (int i = 0; i < removedBugs.length; i++) {
                VitekDrugInfo[] drugs = removedBugs[i].getDrugInfoList();
                for (int jj = 0; jj < drugs.length; jj++) {
                    VitekDrugInfo drug = drugs[jj];
                    audit(ApplicationEventEnum.AST_SUPPRESSED_TAXON_CONFIG_CHANGED, null, EnabledDisabledEnum.DISABLED.toString(), removedBugs[i].getOrgInfo().getOrgName() + ", " + drug.getDrugName());
                }
            }
            //possibly changed
            for (int i = 0; i < possibleChangedOldBugs.length; i++) {
                // Within a shared organism, drug arrays are matched with VitekDrugInfo.equals.
                // Drugs gained get ENABLED entries and drugs lost get DISABLED entries, using the
                // same comment format.
                DrugInfoArrayAuditAdapter oldDrugs = new DrugInfoArrayAuditAdapter(possibleChangedOldBugs[i].getDrugInfoList());
                DrugInfoArrayAuditAdapter newDrugs = new DrugInfoArrayAuditAdapter(possibleChangedNewBugs[i].getDrugInfoList());
                VitekDrugInfo[] addedDrugs = newDrugs.exclude(oldDrugs);
                VitekDrugInfo[] removedDrugs = oldDrugs.exclude(newDrugs);
                //added drugs
                for (int jj = 0; jj < addedDrugs.length; jj++) {
                    VitekDrugInfo drug = addedDrugs[jj];
                    audit(ApplicationEventEnum.AST_SUPPRESSED_TAXON_CONFIG_CHANGED, null, EnabledDisabledEnum.ENABLED.toString(), possibleChangedOldBugs[i].getOrgInfo().getOrgName() + ", " + drug.getDrugName());
                }
                //removed drugs
                for (int jj = 0; jj < removedDrugs.length; jj++) {
                    VitekDrugInfo drug = removedDrugs[jj];
                    audit(ApplicationEventEnum.AST_SUPPRESSED_TAXON_CONFIG_CHANGED, null, EnabledDisabledEnum.DISABLED.toString(), possibleChangedOldBugs[i].getOrgInfo().getOrgName() + ", " + drug.getDrugName());
                }
            }
        } catch (Exception e) {
            //don't stop normal operation if auditing fails
            logger.log(Level.INFO, "auditSuppressedBugDrugLists()", e);
        }
    }

    /**
     * compare the card config info lists and rudimentarily (based on diff report)
     * audit the changes
     * 
     * @param oldInfo
     * @param newInfo
     * @throws RenSessionAuditBSException
     */
    protected void auditCardInfoLists(CardConfigInfo[] oldInfo, CardConfigInfo[] newInfo) throws RenSessionAuditBSException {
        try {
            // Cards are matched by card code, and both input arrays are sorted in place by code. A
            // card only in the new list is recorded with its name as the new value; a card only in
            // the old list with its name as the old value.
            CardConfigInfoArrayAuditAdapter oldConfigs = new CardConfigInfoArrayAuditAdapter(oldInfo);
            CardConfigInfoArrayAuditAdapter newConfigs = new CardConfigInfoArrayAuditAdapter(newInfo);
            CardConfigInfo[] addedConfigs = newConfigs.exclude(oldConfigs);
            CardConfigInfo[] removedConfigs = oldConfigs.exclude(newConfigs);
            CardConfigInfo[] possibleChangedOldConfigs = oldConfigs.getIntersection(newConfigs);
            CardConfigInfo[] possibleChangedNewConfigs = newConfigs.getIntersection(oldConfigs);
            //added
            for (int i = 0; i < addedConfigs.length; i++) {
                audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, null, addedConfigs[i].getCardName(), null);
            }
            //removed
            for (int i = 0; i < removedConfigs.length; i++) {
                audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, removedConfigs[i].getCardName(), null, null);
            }
            //possibly changed
            for (int i = 0; i < possibleChangedOldConfigs.length; i++) {
                // contentsMatch compares category, code, name and the deduced drug lists. When the
                // cards differ and keep the same name, drug-level entries are written. When the
                // name differs, only the name change is recorded.
                if (!CardConfigInfoArrayAuditAdapter.contentsMatch(possibleChangedOldConfigs[i], possibleChangedNewConfigs[i])) {
                    //same card name: audit the deduced drug differences, otherwise the name change
                    if (possibleChangedOldConfigs[i].getCardName().equals(possibleChangedNewConfigs[i].getCardName())) {
                        auditDeducedDrugLists(possibleChangedOldConfigs[i].getCardName(), possibleChangedOldConfigs[i].getDeducedDrugList(), possibleChangedNewConfigs[i].getDeducedDrugList());
                    } else {
                        audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, possibleChangedOldConfigs[i].getCardName(), possibleChangedNewConfigs[i].getCardName(), null);
                    }
                }
            }
        } catch (Exception e) {
            //don't stop normal operation if auditing fails
            logger.log(Level.INFO, "auditCardInfoLists()", e);
        }
    }

    /**
     * compare the deduced drug info lists and rudimentarily (based on diff report)
     * audit the changes
     * 
     * @param oldInfo
     * @param newInfo
     * @throws RenSessionAuditBSException
     */
    protected void auditDeducedDrugLists(String cardName, DeducedDrugInfo[] oldInfo, DeducedDrugInfo[] newInfo) throws RenSessionAuditBSException {
        // Drugs are matched on their drug info via equals. Added drugs are recorded as new values
        // and removed drugs as old values, with the card name as the comment on each entry.
        try {
            DeducedDrugInfoArrayAuditAdapter oldDeduced = new DeducedDrugInfoArrayAuditAdapter(oldInfo);
            DeducedDrugInfoArrayAuditAdapter newDeduced = new DeducedDrugInfoArrayAuditAdapter(newInfo);
            DeducedDrugInfo[] addedDeduced = newDeduced.exclude(oldDeduced);
            DeducedDrugInfo[] removedDeduced = oldDeduced.exclude(newDeduced);
            DeducedDrugInfo[] possibleChangedOldDeduced = oldDeduced.getIntersection(newDeduced);
            DeducedDrugInfo[] possibleChangedNewDeduced = newDeduced.getIntersection(oldDeduced);
            //added
            for (int i = 0; i < addedDeduced.length; i++) {
                audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, null, addedDeduced[i].getDrugInfo().getDrugName(), cardName);
            }
            //removed
            for (int i = 0; i < removedDeduced.length; i++) {
                audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, removedDeduced[i].getDrugInfo().getDrugName(), null, cardName);
            }
            //possibly changed
            for (int i = 0; i < possibleChangedOldDeduced.length; i++) {
                if (!DeducedDrugInfoArrayAuditAdapter.contentsMatch(possibleChangedOldDeduced[i], possibleChangedNewDeduced[i])) {
                    // When the deduced flag is unchanged, the difference must lie in the drug
                    // info, so the entry records the old and new drug names. Otherwise the flag
                    // change is recorded. Example: drug D on card C going false to true gives new
                    // value ENABLED and the comment "D (C)".
                    if (possibleChangedOldDeduced[i].isAlreadyDeduced() == possibleChangedNewDeduced[i].isAlreadyDeduced()) {
                      String oldDrugName = possibleChangedOldDeduced[i].getDrugInfo() == null ? null: possibleChangedOldDeduced[i].getDrugInfo().getDrugName();
                      String newDrugName = possibleChangedNewDeduced[i].getDrugInfo() == null ? null : possibleChangedNewDeduced[i].getDrugInfo().getDrugName();
                        audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, oldDrugName, newDrugName, cardName);
                    } else {
                        boolean newValue = possibleChangedNewDeduced[i].isAlreadyDeduced();
                        EnabledDisabledEnum newValueEnum = newValue ? EnabledDisabledEnum.ENABLED : EnabledDisabledEnum.DISABLED;
                        audit(ApplicationEventEnum.AST_DEDUCED_DRUG_CONFIG_CHANGED, null, newValueEnum.toString(), possibleChangedOldDeduced[i].getDrugInfo().getDrugName() + " (" + cardName + ")");
                    }
                }
            }
        } catch (Exception e) {
            //don't stop normal operation if auditing fails
            logger.log(Level.INFO, "auditDeducedDrugLists()", e);
        }
    }

    /**
     * Writes an entry unconditionally. By contrast, the private three-argument overloads further
     * down skip values that have not changed.
     */
    protected void audit(ApplicationEventEnum event, String oldValue, String newValue, String comment) throws RenSessionAuditBSException {
        sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUsername(), event, oldValue, newValue, comment);
    }

    /**
     * Utility class to build in some API on top of the SuppressedBugInfo[] to help the auditing methods
     * operate against a list of SuppressedBugInfo
     */
    private static class SuppressedBugInfoArrayAuditAdapter {

        /**
         * Holds the caller's array itself. The constructor sorts it in place by organism code, so
         * the caller sees the new order, and a null array makes Arrays.sort throw.
         */
        private SuppressedBugInfo[] suppressedBugInfos = null;

        public SuppressedBugInfoArrayAuditAdapter(SuppressedBugInfo[] suppressedBugInfos) {
            this.suppressedBugInfos = suppressedBugInfos;
            Arrays.sort(this.suppressedBugInfos, new SuppressedBugInfoOrganismCodeComparator());
        }

        /**
         * @return only those elements of the contained list which are also present in 'candidates' (based on
         * the methods provided by 'this' class
         * 
         * e.g. contained list = [bacillus, MRSA, clostridium]; candidates list = [bacillus, strep, clostridium]
         * would return [bacillus, clostridium]
         * 
         * @param candidates
         * @return
         */
        public SuppressedBugInfo[] getIntersection(SuppressedBugInfoArrayAuditAdapter candidates) {
            // Returns this side's objects, not the candidate's, in this adapter's sorted order.
            // Each element costs a linear contains scan, so the whole call is O(n·m).
            List<SuppressedBugInfo> retvalList = new ArrayList<SuppressedBugInfo>();
            for (int i = 0; i < suppressedBugInfos.length; i++) {
                if (candidates.contains(suppressedBugInfos[i])) {
                    retvalList.add(suppressedBugInfos[i]);
                }
            }
            SuppressedBugInfo[] retval = retvalList.toArray(new SuppressedBugInfo[0]) ;
            return retval;
        }

        /**
         * @return only those elements of the contained list which are NOT also present in 'toExclude' (based on
         * the methods provided by 'this' class
         * 
         * e.g. contained list = [bacillus, MRSA, clostridium]; toExclude list = [bacillus, strep, clostridium]
         * would return [MRSA]
         * 
         * @param toExclude
         * @return
         */
        public SuppressedBugInfo[] exclude(SuppressedBugInfoArrayAuditAdapter toExclude) {
            // Uses the same scan as getIntersection with the test inverted. Example: exclude on
            // [a,b] against [b,c] gives [a].
            List<SuppressedBugInfo> retvalList = new ArrayList<SuppressedBugInfo>();
            for (int i = 0; i < suppressedBugInfos.length; i++) {
                if (!toExclude.contains(suppressedBugInfos[i])) {
                    retvalList.add(suppressedBugInfos[i]);
                }
            }
            SuppressedBugInfo[] retval = retvalList.toArray(new SuppressedBugInfo[0]) ;
            return retval;
        }

        /**
         * @return true if any element of contained list matches 'candidate', based on the methods in 'this' class
         * @param candidate
         * @return
         */
        public boolean contains(SuppressedBugInfo candidate) {
            // Linear scan that stops at the first element whose organism handle matches.
            boolean retval = false;
            for (int i = 0; i < suppressedBugInfos.length; i++) {
                if (handlesMatch(suppressedBugInfos[i], candidate)) {
                    retval = true;
                    break;
                }
            }
            return retval;
        }

        /**
         * @return true if 2 instances of SuppressedBugInfo 'logically' match; i.e. their organisms have the same handles
         * @param lhs
         * @param rhs
         * @return
         */
        public static boolean handlesMatch(SuppressedBugInfo lhs, SuppressedBugInfo rhs) {
            boolean retval = false;
            // If either side is null, the two match only when both are null. Otherwise the match
            // depends solely on the organisms' handles, not on their drug lists.
            if ((lhs == null || rhs == null) || (rhs == null)) {
                retval = lhs == rhs;
            } else {
                retval = OrgInfoArrayAuditAdapter.handlesMatch(lhs.getOrgInfo(), rhs.getOrgInfo());
            }
            return retval;
        }

        /**
         * @return true if 2 instances of SuppressedBugInfo 'logically' match, and have the same values contained
         * within them
         * @param lhs
         * @param rhs
         * @return
         */
    public static boolean contentsMatch(SuppressedBugInfo lhs, SuppressedBugInfo rhs) {
      // Adds organism-name and drug-list comparison to the handle match. The drug-list comparison
      // sorts both drug arrays in place.
      boolean retval = false;
        if (lhs == null || rhs == null) {
            retval = (lhs == rhs);
        } else {
            retval = handlesMatch(lhs, rhs);
            if (retval) {
                retval = lhs.getOrgInfo() == null ? rhs.getOrgInfo() == null : (OrgInfoArrayAuditAdapter.contentsMatch(lhs.getOrgInfo(), rhs.getOrgInfo()));
                retval = retval && ((lhs.getDrugInfoList() == null) ? rhs.getDrugInfoList() == null : (DrugInfoArrayAuditAdapter.contentsMatch(lhs.getDrugInfoList(), rhs.getDrugInfoList())));
            }
        }
      return retval;
    }
    }

    /**
     * Utility class to build in some API on top of the OrgInfo[] to help the auditing methods
     * operate against a list of OrgInfo
     */
    private static class OrgInfoArrayAuditAdapter {
        
        /**
         * Holds the caller's OrgInfo array itself and sorts it in place by code in the
         * constructor.
         */
        private OrgInfo[] orgInfos = null;
        
        public OrgInfoArrayAuditAdapter(OrgInfo[] orgInfos) {
            this.orgInfos = orgInfos;
            Arrays.sort(this.orgInfos, new OrgInfoCodeComparator());
        }

        /**
         * Keeps this side's organisms whose handle or code also appears in candidates, in sorted
         * order.
         */
        public OrgInfo[] getIntersection(OrgInfoArrayAuditAdapter candidates) {
            List<OrgInfo> retvalList = new ArrayList<OrgInfo>();
            for (int i = 0; i < orgInfos.length; i++) {
                if (candidates.contains(orgInfos[i])) {
                    retvalList.add(orgInfos[i]);
                }
            }
            OrgInfo[] retval = retvalList.toArray(new OrgInfo[0]);
            return retval;
        }

        /**
         * Keeps this side's organisms that candidates does not contain; the result is empty when
         * every organism is shared.
         */
        public OrgInfo[] exclude(OrgInfoArrayAuditAdapter toExclude) {
            List<OrgInfo> retvalList = new ArrayList<OrgInfo>();
            for (int i = 0; i < orgInfos.length; i++) {
                if (!toExclude.contains(orgInfos[i])) {
                    retvalList.add(orgInfos[i]);
                }
            }
            OrgInfo[] retval = retvalList.toArray(new OrgInfo[0]);
            return retval;
        }

        public boolean contains(OrgInfo candidate) {
            boolean retval = false;
            for (int i = 0; i < orgInfos.length; i++) {
                if (handlesMatch(orgInfos[i], candidate)) {
                    retval = true;
                    break;
                }
            }
            return retval;
        }

        /**
         * When both handles are null, org codes decide. When exactly one handle is null, the
         * result is false. Otherwise KBHandle.equals decides. Example: handles null and null with
         * codes "X" and "X" match; handle H and null do not.
         */
        public static boolean handlesMatch(OrgInfo lhs, OrgInfo rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                if (lhs.getKBHandle() == null && rhs.getKBHandle() == null) {
                    retval = lhs.getOrgCode().equals(rhs.getOrgCode());
                } else {
                    retval = lhs.getKBHandle() == null ? rhs.getKBHandle() == null : lhs.getKBHandle().equals(rhs.getKBHandle());
                }
                
            }
            return retval;
    }

    /**
     * Two organisms match in content when their handles match and their names are equal; two null
     * names count as equal.
     */
    public static boolean contentsMatch(OrgInfo lhs, OrgInfo rhs) {
      boolean retval = false;
      if (lhs == null || rhs == null) {
          retval = (lhs == rhs);
      } else {
        retval = handlesMatch(lhs, rhs);
        if (retval) {
            retval = lhs.getOrgName() == null ? rhs.getOrgName() == null : lhs.getOrgName().equals(rhs.getOrgName());            
        }
      }
      return retval;
    }
        /**
         * Sorts both arrays in place by code and then compares them pairwise. Arrays of different
         * lengths never match, and two null arrays match.
         */
        public static boolean contentsMatch(OrgInfo[] lhs, OrgInfo[] rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = true;
                Arrays.sort(lhs, new OrgInfoCodeComparator());
                Arrays.sort(rhs, new OrgInfoCodeComparator());
                if (lhs.length == rhs.length) {
                    for (int i = 0; i < lhs.length; i++) {
                        if (!OrgInfoArrayAuditAdapter.contentsMatch(lhs[i], rhs[i])) {
                            retval = false;
                            break;
                        }
                    }
                } else {
                    retval = false;
                }
            }
            return retval;
        }
    }
      
      /**
       * Utility class to build in some API on top of the VitekDrugInfo[] to help the auditing methods
       * operate against a list of VitekDrugInfo
       */
      private static class DrugInfoArrayAuditAdapter {
          
          /**
           * Holds the caller's drug array, sorted in place by code. Unlike the other adapters,
           * matching here relies on VitekDrugInfo.equals rather than a handle method.
           */
          private VitekDrugInfo[] drugInfos = null;
          
          public DrugInfoArrayAuditAdapter(VitekDrugInfo[] drugInfos) {
              this.drugInfos = drugInfos;
              Arrays.sort(this.drugInfos, new DrugInfoCodeComparator());
          }
  
          /**
           * Keeps this side's drugs that also appear in candidates according to
           * VitekDrugInfo.equals.
           */
          public VitekDrugInfo[] getIntersection(DrugInfoArrayAuditAdapter candidates) {
              List<VitekDrugInfo> retvalList = new ArrayList<VitekDrugInfo>();
              for (int i = 0; i < drugInfos.length; i++) {
                  if (candidates.contains(drugInfos[i])) {
                      retvalList.add(drugInfos[i]);
                  }
              }
              VitekDrugInfo[] retval = retvalList.toArray(new VitekDrugInfo[0]);
              return retval;
          }
  
          /**
           * Keeps this side's drugs that do not appear in toExclude; auditSuppressedBugDrugLists
           * uses it for drugs gained and lost.
           */
          public VitekDrugInfo[] exclude(DrugInfoArrayAuditAdapter toExclude) {
              List<VitekDrugInfo> retvalList = new ArrayList<VitekDrugInfo>();
              for (int i = 0; i < drugInfos.length; i++) {
                  if (!toExclude.contains(drugInfos[i])) {
                      retvalList.add(drugInfos[i]);
                  }
              }
              VitekDrugInfo[] retval = retvalList.toArray(new VitekDrugInfo[0]);
              return retval;
          }
  
          /**
           * Calls equals on each stored element, stopping at the first match.
           */
          public boolean contains(VitekDrugInfo candidate) {
              boolean retval = false;
              for (int i = 0; i < drugInfos.length; i++) {
                  if (drugInfos[i].equals(candidate)) {
                      retval = true;
                      break;
                  }
              }
              return retval;
          }
  
      /**
       * Requires equals to hold first, and then also compares drug name and drug code, treating
       * two nulls as equal.
       */
      public static boolean contentsMatch(VitekDrugInfo lhs, VitekDrugInfo rhs) {
        boolean retval = false;
        if (lhs == null || rhs == null) {
            retval = (lhs == rhs);
        } else {
            retval = lhs.equals(rhs);
            if (retval) {//to get below, must match the handle
                retval = lhs.getDrugName() == null ? rhs.getDrugName() == null : lhs.getDrugName().equals(rhs.getDrugName());
                retval = retval && (lhs.getDrugCode() == null ? rhs.getDrugCode() == null : lhs.getDrugCode().equals(rhs.getDrugCode()));
            }
        }
        return retval;
      }
        /**
         * Sorts both arrays in place by code before the pairwise comparison, so callers' drug
         * arrays are reordered as a side effect.
         */
        public static boolean contentsMatch(VitekDrugInfo[] lhs, VitekDrugInfo[] rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = true;
                Arrays.sort(lhs, new DrugInfoCodeComparator());
                Arrays.sort(rhs, new DrugInfoCodeComparator());
                if (lhs.length == rhs.length) {
                    for (int i = 0; i < lhs.length; i++) {
                        if (!DrugInfoArrayAuditAdapter.contentsMatch(lhs[i], rhs[i])) {
                            retval = false;
                            break;
                        }
                    }
                } else {
                    retval = false;
                }
            }
            return retval;
        }
      }
        
      /**
       * Utility class to build in some API on top of the DeducedDrugInfo[] to help the auditing methods
       * operate against a list of DeducedDrugInfo
       */
      private static class DeducedDrugInfoArrayAuditAdapter {
          
          /**
           * Holds the caller's deduced-drug array, sorted in place with
           * DeducedDrugInfoCodeComparator.
           */
          private DeducedDrugInfo[] deducedDrugInfos = null;
          
          public DeducedDrugInfoArrayAuditAdapter(DeducedDrugInfo[] deducedDrugInfos) {
              this.deducedDrugInfos = deducedDrugInfos;
              Arrays.sort(this.deducedDrugInfos, new DeducedDrugInfoCodeComparator());
          }
  
          /**
           * Uses a raw List; the cast on toArray is what gives the typed result.
           */
          public DeducedDrugInfo[] getIntersection(DeducedDrugInfoArrayAuditAdapter candidates) {
              List retvalList = new ArrayList();
              for (int i = 0; i < deducedDrugInfos.length; i++) {
                  if (candidates.contains(deducedDrugInfos[i])) {
                      retvalList.add(deducedDrugInfos[i]);
                  }
              }
              DeducedDrugInfo[] retval = (DeducedDrugInfo[]) retvalList.toArray(new DeducedDrugInfo[0]);
              return retval;
          }
  
          /**
           * Keeps this side's entries that toExclude does not contain; auditDeducedDrugLists
           * treats these as added or removed drugs.
           */
          public DeducedDrugInfo[] exclude(DeducedDrugInfoArrayAuditAdapter toExclude) {
              List retvalList = new ArrayList();
              for (int i = 0; i < deducedDrugInfos.length; i++) {
                  if (!toExclude.contains(deducedDrugInfos[i])) {
                      retvalList.add(deducedDrugInfos[i]);
                  }
              }
              DeducedDrugInfo[] retval = (DeducedDrugInfo[]) retvalList.toArray(new DeducedDrugInfo[0]);
              return retval;
          }
  
          /**
           * Linear scan that stops at the first entry matching by drug info.
           */
          public boolean contains(DeducedDrugInfo candidate) {
              boolean retval = false;
              for (int i = 0; i < deducedDrugInfos.length; i++) {
                  if (handlesMatch(deducedDrugInfos[i], candidate)) {
                      retval = true;
                      break;
                  }
              }
              return retval;
          }
  
      /**
       * When both drug infos are null, the deduced flags decide. When exactly one is null, the
       * result is false. Otherwise drug-info equals decides, so the flag is ignored whenever drug
       * info is present.
       */
      public static boolean handlesMatch(DeducedDrugInfo lhs, DeducedDrugInfo rhs) {
      boolean retval = false;
        if (lhs == null || rhs == null) {
            retval = (lhs == rhs);
        } else {
            if (lhs.getDrugInfo() == null && rhs.getDrugInfo() == null) {
                retval = (lhs.isAlreadyDeduced() == rhs.isAlreadyDeduced());
            } else {
          retval = lhs.getDrugInfo() == null ? rhs.getDrugInfo() == null : lhs.getDrugInfo().equals(rhs.getDrugInfo());
            }
        }
      return retval;
      }
      /**
       * Also requires matching drug name, drug code and deduced flag. A flag flip alone therefore
       * fails contentsMatch while handlesMatch still pairs the entries.
       */
      public static boolean contentsMatch(DeducedDrugInfo lhs, DeducedDrugInfo rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = handlesMatch(lhs, rhs);
                if (retval) {//to get below, must equal the handle
                    retval =      lhs.getDrugInfo() == null ? rhs.getDrugInfo() == null : (DrugInfoArrayAuditAdapter.contentsMatch(lhs.getDrugInfo(), rhs.getDrugInfo())); 
                    retval = retval && (lhs.isAlreadyDeduced() == rhs.isAlreadyDeduced());
                }
            }
          return retval;
      }
        /**
         * Sorts both arrays in place, requires equal length and compares the entries pairwise.
         * Called from the card comparison, it reorders each card's deduced drug array.
         */
        public static boolean contentsMatch(DeducedDrugInfo[] lhs, DeducedDrugInfo[] rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = true;
                Arrays.sort(lhs, new DeducedDrugInfoCodeComparator());
                Arrays.sort(rhs, new DeducedDrugInfoCodeComparator());
                if (lhs.length == rhs.length) {
                    for (int i = 0; i < lhs.length; i++) {
                        if (!DeducedDrugInfoArrayAuditAdapter.contentsMatch(lhs[i], rhs[i])) {
                            retval = false;
                            break;
                        }
                    }
                } else {
                    retval = false;
                }
            }           
            return retval;
        }
      }

      /**
       * Utility class to build in some API on top of the CardConfigInfo[] to help the auditing methods
       * operate against a list of CardConfigInfo
       */
      private static class CardConfigInfoArrayAuditAdapter {
          
          /**
           * Holds the caller's card array, sorted in place by card code. The card code is the
           * matching key for added, removed and shared cards.
           */
          private CardConfigInfo[] cardConfigInfos = null;
          
          public CardConfigInfoArrayAuditAdapter(CardConfigInfo[] cardConfigInfos) {
              this.cardConfigInfos = cardConfigInfos;
              Arrays.sort(this.cardConfigInfos, new CardConfigInfoCodeComparator());
          }
  
          /**
           * Keeps this side's cards whose code appears in candidates, in code order.
           */
          public CardConfigInfo[] getIntersection(CardConfigInfoArrayAuditAdapter candidates) {
              List retvalList = new ArrayList();
              for (int i = 0; i < cardConfigInfos.length; i++) {
                  if (candidates.contains(cardConfigInfos[i])) {
                      retvalList.add(cardConfigInfos[i]);
                  }
              }
              CardConfigInfo[] retval = (CardConfigInfo[]) retvalList.toArray(new CardConfigInfo[0]);
              return retval;
          }
  
          /**
           * Keeps this side's cards whose code is absent from candidates.
           */
          public CardConfigInfo[] exclude(CardConfigInfoArrayAuditAdapter toExclude) {
              List retvalList = new ArrayList();
              for (int i = 0; i < cardConfigInfos.length; i++) {
                  if (!toExclude.contains(cardConfigInfos[i])) {
                      retvalList.add(cardConfigInfos[i]);
                  }
              }
              CardConfigInfo[] retval = (CardConfigInfo[]) retvalList.toArray(new CardConfigInfo[0]);
              return retval;
          }
  
          /**
           * Linear scan that stops at the first card with an equal code.
           */
          public boolean contains(CardConfigInfo candidate) {
              boolean retval = false;
              for (int i = 0; i < cardConfigInfos.length; i++) {
                  if (handlesMatch(cardConfigInfos[i], candidate)) {
                      retval = true;
                      break;
                  }
              }
              return retval;
          }
  
      /**
       * Two non-null cards match when their codes are equal; name, category and drugs are ignored
       * at this stage.
       */
      public static boolean handlesMatch(CardConfigInfo lhs, CardConfigInfo rhs) {
      boolean retval = false;
        if (lhs == null || rhs == null) {
            retval = (lhs == rhs);
        } else {
          retval = lhs.getCardCode().equals(rhs.getCardCode());
        }
      return retval;
      }
      /**
       * Compares category, code, name and the deduced drug lists of two cards whose codes match.
       * The deduced-list comparison sorts both lists in place.
       */
      public static boolean contentsMatch(CardConfigInfo lhs, CardConfigInfo rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = handlesMatch(lhs, rhs);
                if (retval) {
                    retval = lhs.getCardCategory() == null ? rhs.getCardCategory() == null : lhs.getCardCategory().equals(rhs.getCardCategory());
                    retval = retval && (lhs.getCardCategory() == null ? rhs.getCardCategory() == null : lhs.getCardCategory().equals(rhs.getCardCategory()));
                    retval = retval && (lhs.getCardCode() == null ? rhs.getCardCode() == null : lhs.getCardCode().equals(rhs.getCardCode()));
                    retval = retval && (lhs.getCardName() == null ? rhs.getCardName() == null : lhs.getCardName().equals(rhs.getCardName()));
                    retval = retval && ((lhs.getDeducedDrugList() == null) ? rhs.getDeducedDrugList() == null : (DeducedDrugInfoArrayAuditAdapter.contentsMatch(lhs.getDeducedDrugList(), rhs.getDeducedDrugList())));
                }
            }           
            return retval;
      }
        /**
         * Pairwise comparison after sorting both arrays in place by code; arrays of different
         * lengths never match.
         */
        public static boolean contentsMatch(CardConfigInfo[] lhs, CardConfigInfo[] rhs) {
            boolean retval = false;
            if (lhs == null || rhs == null) {
                retval = (lhs == rhs);
            } else {
                retval = true;
                Arrays.sort(lhs, new CardConfigInfoCodeComparator());
                Arrays.sort(rhs, new CardConfigInfoCodeComparator());
                if (lhs.length == rhs.length) {
                    for (int i = 0; i < lhs.length; i++) {
                        if (!CardConfigInfoArrayAuditAdapter.contentsMatch(lhs[i], rhs[i])) {
                            retval = false;
                            break;
                        }
                    }
                } else {
                    retval = false;
                }
            }
 
          return retval;
      }
      }
    
    /**
     * Sets the AST Config BS.
     *
     * @param astConfigBS
     *            the new AST config BS
     */
    public void setAstConfigBS(ASTConfigBS astConfigBS) {
        this.astConfigBS = astConfigBS;
    }

    /**
     * Sets the AST knowledge base BS.
     *
     * @param astKnowledgeBaseBS
     *            the new AST knowledge base BS
     */
    public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
        this.astKnowledgeBaseBS = astKnowledgeBaseBS;
    }

    /**
     * Sets the bci config BS.
     *
     * @param bciConfigBS
     *            the new bci config BS
     */
    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        this.bciConfigBS = bciConfigBS;
    }

    /**
     * Sets the card definition BS.
     *
     * @param cardDefinitionBS the new card definition BS
     */
    public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
        this.cardDefinitionBS = cardDefinitionBS;
    }

    /**
     * @param sessionAuditBS
     *            the sessionAuditBS to set
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    /**
     * @param antibioticBS the antibioticBS to set
     */
    public void setAntibioticBS(AntibioticBS antibioticBS) {
        this.antibioticBS = antibioticBS;
    }

    /**
     * @return the astCardMaintenanceBS
     */
    public ASTCardMaintenanceBS getAstCardMaintenanceBS() {
        // Exposes the injected maintenance service; it is the only collaborator with a getter.
        return this.astCardMaintenanceBS;
    }

    /**
     * @param astCardMaintenanceBS
     *            the astCardMaintenanceBS to set
     */
    public void setAstCardMaintenanceBS(
            ASTCardMaintenanceBS astCardMaintenanceBS) {
        this.astCardMaintenanceBS = astCardMaintenanceBS;
    }

    /**
     * Snapshot, update, optional BCI change and audit all share one write transaction. An audit
     * failure in auditChanges propagates, so it rolls back the update as well.
     */
    @Transactional(readOnly=false, propagation=Propagation.REQUIRED, rollbackFor={Exception.class})
    public void update(ASTConfigInfo configData) throws RenDSInternalException,
            UpdateDSException {
        try {
            //get the old config to use for auditing after update
            ASTConfig currentAstConfigInfo = cloneOldASTConfig(astConfigBS.getASTConfig());
            //update
            astConfigBS.update(configData);

            // Turning preliminary results off also switches off sending preliminary results on
            // every BCI configuration, within the same transaction.
            if (!configData.getViewPrelimResultsEnum().isViewPrelimEnabled()) {
                disableBciPrelimResultConfigurations();
            }

            //audit
            auditChanges(currentAstConfigInfo, configData);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Exception e) {
            logger.fatal("update",
            "Unable to Update AST Config enum: " + e);
            throw new UpdateDSException("Unable to Update AST Config enum: ",
            new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_FAILURE), e);
        }
    }

    /**
     * Copies into a fresh ASTConfig the values captured before astConfigBS.update runs, so
     * auditChanges compares against pre-update values. The copy covers ejection time, the
     * suppressed organism–drug map, three flags and the preliminary-results setting.
     */
    private ASTConfig cloneOldASTConfig(ASTConfig astConfig) {
      ASTConfig clonedASTConfig = new ASTConfig();
      clonedASTConfig.setCardEjectionTime(astConfig.getCardEjectionTime());
      clonedASTConfig.setSuppressedOrgDrugMap(astConfig.getSuppressedOrgDrugMap());
      clonedASTConfig.setEnableGreaterConventionForRMICs(astConfig.isEnableGreaterConventionForRMICs());
      clonedASTConfig.setSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection(astConfig.isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection());
      clonedASTConfig.setSuppressMICOnChartReportForTherapeuticCorrection(astConfig.isSuppressMICOnChartReportForTherapeuticCorrection());
      clonedASTConfig.setViewPrelimResults(astConfig.getViewPrelimResults());
      return clonedASTConfig;
    }

    /**
     * Disables Preliminary Results for all BCI configurations when the AST configuration is updated with
     * Preliminary Results unchecked.
     * For each BCI Configuration :
     *  - IF Send Prelim Results is ON; then DISABLE
     *  - ELSE continue
     */
    private void disableBciPrelimResultConfigurations() {
      // Only configurations that currently send preliminary results are changed; the rest are left
      // as they are. The change is made on the objects that getAllBciConfigurations returns.
      List<BciConfiguration> bciConfigs = bciConfigBS.getAllBciConfigurations();

      for (BciConfiguration bciConfig: bciConfigs) {
          // If SendPrelimResults is ON, then DISABLE
          if (bciConfig.isSendPreliminaryResults()) {
              bciConfig.setSendPreliminaryResults(false);
          }
      }
  }
    
    /**
     * Audits changes to the main AST configuration settings.  Only run audit
     * logic if between the new vs. old value, a discernible difference is detected.
     * 
     * @param currentAstConfigInfo - Current (i.e., old) AST Configuration settings
     * @param newAstConfig - New AST Config settings
     * @throws UpdateDSException
     */
    private void auditChanges(ASTConfig currentAstConfigInfo, ASTConfigInfo newAstConfig) throws UpdateDSException, RenSessionAuditBSException {

        // Five settings are audited separately, each writing an entry only when it changed.
        // Ejection time and preliminary results go through the Object overload; the three flags go
        // through the boolean overload.
        audit(ApplicationEventEnum.AST_EJECT_TIME_CONFIG_CHANGED, 
                currentAstConfigInfo.getCardEjectionTime(),
                newAstConfig.getEjectTime());
        
        audit(ApplicationEventEnum.AST_SUPPRESS_MIC_ON_CHART_FOR_THERA_CORRECTION, 
                currentAstConfigInfo.isSuppressMICOnChartReportForTherapeuticCorrection(), 
                newAstConfig.isSuppressMICOnChartRptForTheraCorrection()); 
        
        audit(ApplicationEventEnum.AST_SUPPRESS_MIC_ON_CHART_FOR_BIO_CORRECTION_WITH_THERA_CORRECTION, 
                currentAstConfigInfo.isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection(), 
                newAstConfig.isSuppressMICOnChartRptForBioCorrectionWithTheraCorrection()); 
        
        audit(ApplicationEventEnum.AST_ENABLE_GREATER_CONVENTION_FOR_R_MICS, 
                currentAstConfigInfo.isEnableGreaterConventionForRMICs(), 
                newAstConfig.isEnableGreaterConventionForMICs());   
        // Both sides are converted to strings before comparison, because the old value comes from
        // ASTConfig and the new one is an enum. The comparison is therefore on their text.
        audit(ApplicationEventEnum.AST_ENABLE_DISPLAY_OF_PRELIMINARY_RESULTS, 
        	currentAstConfigInfo.getViewPrelimResults().toString(), 
        	newAstConfig.getViewPrelimResultsEnum().toString());
    }

    private void audit(ApplicationEventEnum applicationEvent,
            Object oldValue, Object newValue) throws RenSessionAuditBSException {

        // A null old value always produces an entry, even when the new value is also null.
        // Non-null values are compared with equals, and the entry stores both values as strings,
        // with null kept as null.
        if (oldValue == null || !oldValue.equals(newValue)) {
            sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUsername(),
                    applicationEvent,
                    toString(oldValue, null),
                    toString(newValue, null),
                    null);

        }
    }
    
    /**
     * Returns defaultValue for null, so audit entries carry null rather than the text "null".
     */
    private String toString(Object value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    /**
     * Writes an entry only when the flag changed. The values are stored as text; for example,
     * false to true records old "false" and new "true".
     */
    private void audit(ApplicationEventEnum event, boolean oldValue, boolean newValue) throws UpdateDSException, RenSessionAuditBSException {
        if (oldValue != newValue) {
            sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUsername(), event, oldValue + "", newValue + "", null);
        }
    }
    
    /**
     * For GPS card definition add a Beta-lactamase well info.
     * @param cardDef ASTCardDefinition
     * @return List of AntibioticWellInfo
     */
    private List<AntibioticWellInfo> addBetaLactamaseForGPCard(ASTCardDefinition cardDef) {

        // Copies the card's well array into a new ArrayList, so the additions made here and in
        // addCefuroximeAxetilIfNeeded leave the card definition's array untouched.
        List<AntibioticWellInfo> wellInfoList = new ArrayList<AntibioticWellInfo>(
        Arrays.asList(cardDef.getAntibioticWellInfo()));

        // Only cards whose type equals the GPS class code get the BLA entry; other cards return
        // the copied list as is.
        if (ASTCardClassEnum.GPS.getCode().equals(cardDef.getType())) {

            final KBDrug drug = antibioticBS.getKBAntibioticForMnemo(BLA);
            // The BLA entry has no wells and uses the drug id as a string, built the same way as
            // the CXMA entry.
            AntibioticWellInfo wellInfo = new AntibioticWellInfo("" + drug.getId(), drug.getName(), new WellInfo[0], null,false);

            wellInfoList.add(wellInfo);
        }
        return wellInfoList;
    }

    /**
     * Return alreadyDeduced list if exist for particular card type.
     * @param deducedList
     * @param cardDef
     * @return List of DrugSummary
     */
    private List<DrugSummary> getDeducedDrugsFromCardConfig(CardConfigInfo[] deducedList, ASTCardDefinition cardDef) {
        // Returns an empty list when the card has no entry in deducedList. That happens when
        // fillCardConfigVO found nothing deducible for the card.
        List<DrugSummary> drugSummaryList = new ArrayList<DrugSummary>();
        CardConfigInfo cardConfigInfo =  getCardConfigInfo(deducedList, cardDef);

        if (cardConfigInfo != null) {
            drugSummaryList = getAlreadyDeducedDrugs(cardConfigInfo.getDeducedDrugList());
        }

        return drugSummaryList;
    }


    /**
     * Find Card Definition for particular name from deducedList.
     * @param deducedList
     * @param cardDef
     * @return CardConfigInfo
     */
    private CardConfigInfo getCardConfigInfo(CardConfigInfo[] deducedList, ASTCardDefinition cardDef) {
        for (CardConfigInfo cardConfigInfo : deducedList) {
            // Matches by card name, and the first matching entry wins.
            if (cardConfigInfo.getCardName().equals(cardDef.getName())) {
                return cardConfigInfo;
            }
        }
        return null;
    }

    /**
     * Create list of objects DrugSummary from alreadyDeduced list for particular card.
     * @param deducedDrugInfos
     * @return List of DrugSummary
     */
    private List<DrugSummary> getAlreadyDeducedDrugs(DeducedDrugInfo[] deducedDrugInfos) {
        List<DrugSummary> drugSummaryList = new ArrayList<DrugSummary>();
        // Keeps only drugs flagged as already deduced. A null or empty array yields an empty list.
        if (deducedDrugInfos != null && deducedDrugInfos.length > 0) {
            for (DeducedDrugInfo deducedDrugInfo: deducedDrugInfos) {
                if (deducedDrugInfo.isAlreadyDeduced()) {
                    // Each summary carries a null first argument followed by the drug code and
                    // drug name taken from the deduced entry.
                    DrugSummary drugSummary = new DrugSummary(null, deducedDrugInfo.getDrugInfo().getDrugCode(), deducedDrugInfo.getDrugInfo().getDrugName());
                    drugSummaryList.add(drugSummary);
                }
            }
        }
        return drugSummaryList;
    }
    
}
