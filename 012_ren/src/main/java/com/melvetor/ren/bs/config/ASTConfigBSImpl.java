/*
 * Reads and changes the single ASTConfig instance returned by
 * ASTConfigurationDA.getSingleInstance: the organism-to-suppressed-drugs map, the ejection time,
 * the MIC display flags and the preliminary-results view. It also keeps AntibioticSortOrder rows
 * and card deduced drugs in step through Hibernate's current session. Each update first asks
 * ViolationBS whether the user is authorized and throws UpdateBSException when not. Config changes
 * are made in place on the returned instance; those methods contain no save call. Collaborators
 * arrive through setters, so setViolationBS must run before any update.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.astmaintenance.ASTCardMaintenanceBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionOrganizer;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionOrganizerInfo;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDrugSortOrder;
import com.melvetor.ren.common.value.config.ASTConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.DeducedDrugInfo;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.SuppressedBugInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ASTConfigurationDA;
import com.melvetor.ren.domain.ASTConfigurationDAImpl;
import com.melvetor.ren.domain.ast.sort.AntibioticSortOrder;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.DrugList;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class ASTConfigBSImpl extends RenBaseBS implements ASTConfigBS {

	private static final CommonLogger logger = new CommonLogger(ASTConfigBSImpl.class);

	/**
	 * These four services have no default and stay null until their setters run; each is
	 * dereferenced without a null check.
	 */
	private ViolationBS violationBS;
	private AntibioticBS antibioticBS;
	private ASTCardMaintenanceBS astCardMaintenanceBS;
	private CardDefinitionBS cardDefinitionBS;
	/**
	 * Both data-access objects default to concrete implementations, and setAstConfigDA and
	 * setKbOrgDA can replace them.
	 */
	private ASTConfigurationDA astConfigDA = new ASTConfigurationDAImpl();
	private KBOrganismDA kbOrgDA = new KBOrganismDAImpl();
	
	public static final char DEDUCED = 'D';

	public void activateSpring() {
	}

	public void cleanupSpring() {
	}
	
	/**
	 * Fetches the config afresh on each call and returns the map it holds, keyed by organism.
	 */
	public Map<KBOrganism, DrugList> getAllSuppressedBugDrugs() throws ReadBSException {
		ASTConfig config = getASTConfig();
		Map<KBOrganism, DrugList> map = config.getSuppressedOrgDrugMap();
		return map;
	}

	/**
	 * Never returns null: a null taxon, an unknown organism, an organism with no entry, or an
	 * empty list all yield a new empty list.
	 */
	public List<KBDrug> getAllSuppressedDrugs(TaxonResult taxon) throws ReadBSException {
		List<KBDrug> retval = new ArrayList<>();
		List<KBDrug> suppressed = findVector(taxon);
		if (suppressed != null && suppressed.size() > 0) {
			retval = suppressed;
		}

		return retval;
	}
	
	/**
	 * Resolves the organism by the taxon's organism code; the result is null when the DA finds
	 * none.
	 */
	protected KBOrganism getKBOrganism(TaxonResult taxonResult) {
		KBOrganism org = kbOrgDA.getByCode(taxonResult.getOrganismCode());
		return org;
	}

	/**
	 * Unlike getAllSuppressedDrugs, this returns null rather than an empty list when any step of
	 * the taxon, organism and map-entry chain finds nothing.
	 */
	protected List<KBDrug> findVector(TaxonResult taxonResult) throws ReadBSException {
		List<KBDrug> drugs = null;

		if (taxonResult != null) {
			KBOrganism kbOrganism = getKBOrganism(taxonResult);
			if (kbOrganism != null) {
				Map<KBOrganism, DrugList> suppressedBugDrugs = getAllSuppressedBugDrugs();
				DrugList drugList = suppressedBugDrugs.get(kbOrganism);
				if (drugList != null) {
					drugs = drugList.getDrugs();
				}
			}
		}
		return drugs;
	}

	/**
	 * Linear scan comparing mnemonics with equals. For example, a suppressed list with mnemonics
	 * "A" and "B" gives true for "B" and false for "C".
	 */
	public boolean isSuppressed(TaxonResult taxon, String mnemo) throws ReadBSException {
		List<KBDrug> suppressed = findVector(taxon);
		if (suppressed != null) {
			for (KBDrug kbDrug : suppressed) {
				if (kbDrug.getMnemo().equals(mnemo)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public EjectTimeEnum getEjectionTimeEnum() throws ReadBSException {
		ASTConfig astConfig = getASTConfig();
		return astConfig.getCardEjectionTime();
	}

	/**
	 * @see com.melvetor.ren.bs.config.ASTConfigBS#isGreaterConventionEnabled
	 */
	public boolean isGreaterConventionEnabled() {
		return getASTConfig().isEnableGreaterConventionForRMICs();
	}
	
	public void updateSuppressedBugList(SuppressedBugInfo[] supBugList) throws UpdateBSException {
		
		try {
			// isUserAuthorized can throw UserManagementException, which the outer catch wraps in
			// an UpdateBSException.
			if (!violationBS.isUserAuthorized()) {
				logger.warning("isUserAuthorized", "User is not Supervisor");
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
						new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
			}

			// Uses the same single instance that getASTConfig returns, so this edits the live map.
			Map<KBOrganism, DrugList> suppressedMap = astConfigDA.getSingleInstance().getSuppressedOrgDrugMap();
			
			for (int bug_idx = 0; bug_idx < supBugList.length; bug_idx++) {
				KBHandle orgHandle = supBugList[bug_idx].getOrgInfo().getKBHandle();
				// The organism handle is required. Any failure aborts the loop, and entries
				// already processed keep their replaced lists.
				if (orgHandle == null) {
					throw new UpdateBSException("Missing Organism Handle",
							new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE));
				}
				KBOrganism org = kbOrgDA.getById(orgHandle.getId());
				if (org == null) {
					throw new UpdateBSException("Unkown Organism Handle",
							new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE));
				}
				
				DrugList drugList = null;
				// Reusing the existing DrugList means the put below stores the same object again;
				// a new DrugList is only needed when the organism had no entry.
				if (suppressedMap.get(org) != null) {
					drugList = suppressedMap.get(org);
				} else {
					drugList = new DrugList();
				}
				List<KBDrug> drugs = drugList.getDrugs();
				// An entry with an empty drug info array leaves the organism mapped to an empty
				// list, not removed from the map.
				drugs.clear(); //Remove all suppressed drugs and add only what is passed from the UI.
				
				VitekDrugInfo[] suppDrugInfoList = supBugList[bug_idx].getDrugInfoList();
				KBDrug drug = null;
				for (int drug_idx = 0; drug_idx < suppDrugInfoList.length; drug_idx++) {
					String drugCode = suppDrugInfoList[drug_idx].getDrugCode();
					// The drug code is treated as a mnemonic. An unknown code stops the update
					// after this organism's list has already been cleared.
					drug = antibioticBS.getKBAntibioticForMnemo(drugCode);
					
					if (drug == null) {
						throw new UpdateBSException("Missing DrugInfoGenerator Handle",
								new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE));
					}

					drugs.add(drug);
				}
			
				// Needed for a newly created DrugList, which is not in the map otherwise.
				suppressedMap.put(org, drugList);
			}
		} catch (UserManagementException e) {
			throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_DEDUCED_DRUGS_FAILURE), e);
		}
		
	}
	
	public void updateEjectTimeEnum(EjectTimeEnum ejectEnum) throws UpdateBSException {
		
		try {
			if(!violationBS.isUserAuthorized()) {
				logger.warning("isUserAuthorized", "User is not Supervisor");
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
						new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
			}
			ASTConfig astConfig = getASTConfig();					
			astConfig.setCardEjectionTime(ejectEnum);
		}
		catch (UpdateBSException e) {
			throw e;
		}
		catch (Exception e) {
			logger.warning("updateEjectTimeEnum", "Exception - rolled back", e);
			throw new UpdateBSException("Error in updateEjectTimeEnum", 
					new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE));
		}
		
	}

	/**
	 * Update all available values of ASTConfig
	 */
	public void update(ASTConfigInfo astConfigInfo) throws UpdateBSException {

		// The single catch also traps the not-authorized UpdateBSException thrown inside the try,
		// so callers receive the generic failure in that case too.
		try {
			if (!violationBS.isUserAuthorized()) {
				logger.warning("isUserAuthorized", "User is not Supervisor");
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
						new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
			}
			// Copies all five settings onto the live config in one pass. The setters run in order,
			// so an exception partway leaves the earlier settings already changed.
			ASTConfig astConfig = getASTConfig();
			astConfig.setCardEjectionTime(astConfigInfo.getEjectTime());
			astConfig.setSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection(
					astConfigInfo.isSuppressMICOnChartRptForBioCorrectionWithTheraCorrection());
			astConfig.setSuppressMICOnChartReportForTherapeuticCorrection(
					astConfigInfo.isSuppressMICOnChartRptForTheraCorrection());
			astConfig.setEnableGreaterConventionForRMICs(astConfigInfo.isEnableGreaterConventionForMICs());
			astConfig.setViewPrelimResults(astConfigInfo.getViewPrelimResultsEnum());
		} catch (Exception e) {
			logger.warning("updateEjectTimeEnum", "Exception - rolled back", e);
			throw new UpdateBSException("Error in updateEjectTimeEnum",
					new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_SUPPRESSED_DRUGS_FAILURE));
		}
	}

	/**
	 * @see com.melvetor.ren.bs.config.ASTConfigBS#updateDeducedDrugInfo(CardConfigInfo[])
	 */
	public void updateDeducedDrugInfo(CardConfigInfo[] cardInfoList) throws UpdateBSException {
		//Update the deduced drug info for each ASTDrug
		try {
			// The authorization check has its own try so that its UpdateBSException propagates
			// directly. The session work below is outside any catch.
			if (!violationBS.isUserAuthorized()) {
				logger.warning("User is not Supervisor");
				throw new UpdateBSException("User is not Supervisor and is not authorized to update Config",
						new SystemMessage(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR));
			}
		} catch (UserManagementException e) {
			throw new UpdateBSException(new SystemMessage(RenSystemMessageCode.AST_CONFIG_UPDATE_DEDUCED_DRUGS_FAILURE),
					e);
		}
		
		Session session = HibernateUtil.getCurrentSession();
		
		// Loads every ASTDrug once and reuses the list for every card rather than querying per
		// drug.
		Criteria criteria = session.createCriteria(ASTDrug.class);
		List<ASTDrug> allASTDrugs = criteria.list();
		
		for(int i = 0; i < cardInfoList.length; i++) {
			CardConfigInfo infoCardDef = cardInfoList[i];
			// Cards not flagged as modified are skipped entirely, so their stored deduced drugs
			// stay as they were.
			if(infoCardDef.isModified()) {
				// Looks up the active definition by card code, clears its deduced drugs, then
				// rebuilds them only from entries flagged as already deduced.
				RenASTCardDefinition persistentCardDef = cardDefinitionBS.getActiveASTCardDefinition(infoCardDef.getCardCode());
				persistentCardDef.clearDeducedDrugs();
				DeducedDrugInfo[] deducedArray = infoCardDef.getDeducedDrugList();
				for (DeducedDrugInfo deduced : deducedArray) {
					if (deduced.isAlreadyDeduced()) {
						//now look up deduced drug
						for (ASTDrug astDrug : allASTDrugs) {
							// Matches by comparing the drug mnemonic with the info's drug code.
							// Each matching ASTDrug leads to one addDeducedDrug call, so two
							// ASTDrug rows sharing a mnemonic give two calls.
							if (astDrug.getDrugPOJO().getMnemo().equals(deduced.getDrugInfo().getDrugCode())) {
								persistentCardDef.addDeducedDrug(astDrug.getDrugPOJO());
							}
						}
					}
				}
				session.save(persistentCardDef);
			}
		}
	}	
	
	@Override
	public List<AntibioticSortOrder> getAntibioticSortOrders() {
		Session session = HibernateUtil.getCurrentSession();
		Criteria criteria = session.createCriteria(AntibioticSortOrder.class);
		List<AntibioticSortOrder> list = criteria.list();
		return list;
	}
	
	@Override
	public AntibioticSortOrder getAntibioticSortOrder (String cardName) {
		// Looks the sort order up by its name property. uniqueResult returns null when no row
		// matches and throws when more than one does.
		Session session = HibernateUtil.getCurrentSession();
		Criteria criteria = session.createCriteria(AntibioticSortOrder.class);
		criteria.add(Restrictions.eq("name", cardName));
		AntibioticSortOrder sortOrder = (AntibioticSortOrder) criteria.uniqueResult();
		return sortOrder;
	}
	
	@Override
	public void updateASTSortOrder(ASTCardDrugSortOrder sortOrder) {
		// Upserts keyed by card name: a missing sort order is created with that name, and an
		// existing one has its whole drug list replaced by the ordered names.
		String cardName = sortOrder.getAstCardName();
		AntibioticSortOrder sortOrderPersist = getAntibioticSortOrder(cardName);
		if(sortOrderPersist == null) {
			// create new
			sortOrderPersist = new AntibioticSortOrder();
			sortOrderPersist.setName(cardName);
		}
		sortOrderPersist.setDrugList(sortOrder.getOrderedDrugNames());
		Session session = HibernateUtil.getCurrentSession();
		session.saveOrUpdate(sortOrderPersist);
	}
	
	@Override
	public void deleteASTSortOrder (String cardName) {
		// Does nothing when no sort order has this name. A failure in the delete is wrapped in an
		// unchecked RuntimeSystemException.
		AntibioticSortOrder sortOrder = getAntibioticSortOrder(cardName);
		if(sortOrder == null)
			return;
		try {
			Session session = HibernateUtil.getCurrentSession();
			session.delete(sortOrder);
		} catch (Exception e) {
			throw new RuntimeSystemException(
					"Failed to delete AST Card sort order for card name " + cardName,
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
		
	}

	@Override
	public void deleteDeducedDrugsInSortOrders(CardConfigInfo[] cardWithDeducedDrugInfo) {
		// The organizer loads every AST card definition, so it is built lazily and at most once,
		// and only when some modified card has drugs to delete.
		ASTCardDefinitionOrganizer organizer = null;
		
		Session session = HibernateUtil.getCurrentSession();
		 
		// Card names and sort-order names are matched here, whereas updateDeducedDrugInfo looks
		// cards up by card code. For example, entries D1 (already deduced) and D2 (not) give the
		// list [D2], which is removed from this card's sort order and then considered for its
		// superflex pairs.
		for(CardConfigInfo currentCardInfo : cardWithDeducedDrugInfo) {
			if (currentCardInfo.isModified()) {
				// For each card we want to find the difference between the original and the changed
				String cardName = currentCardInfo.getCardName();
				List<String> listToDelete = getDeducedDrugsToDelete(currentCardInfo);
				if (!listToDelete.isEmpty()) {
					AntibioticSortOrder sortOrder = getAntibioticSortOrder(cardName);
					if (sortOrder != null) {
						// delete those drugs
						sortOrder.getDrugList().removeAll(listToDelete);
						session.saveOrUpdate(sortOrder);
					}
					// Organize all the cards once to find the superflex pair cards, then remove
					// the drugs tested on the pair card from the list
					if (organizer == null)
						organizer = getASTCardDefinitionOrganizer();
					// The full card array is passed along so the pair card's own submitted deduced
					// flags can be checked.
					deleteDeducedDrugsFromSuperflexPairs(cardWithDeducedDrugInfo, organizer, cardName, listToDelete);
				}
			}
		}
	}

	/**
	 * For each superflex pair of the card, the list is narrowed in two passes and the rest is
	 * removed from the combined pair's sort order. For example, [D2, D3] where the pair card tests
	 * D3 gives [D2]. If the pair card's submitted info still has D2 already deduced, the list
	 * becomes [] and nothing is removed.
	 */
	private void deleteDeducedDrugsFromSuperflexPairs(CardConfigInfo[] cardWithDeducedDrugInfo,
			ASTCardDefinitionOrganizer organizer, String cardName, List<String> listToDelete) {
		// A null result means the card has no superflex pairs, so there is nothing to do.
		List<ASTCardDefinitionOrganizer.SuperflexNameInfo> superflexInfos = organizer.getSuperflexNameInfoForCard(cardName);
		if (superflexInfos == null)
			return;
		Session session = HibernateUtil.getCurrentSession();
		Map<String, List<ASTCardDefinitionOrganizerInfo>> infos = organizer.getASTCardDefinitionMap();
		for (ASTCardDefinitionOrganizer.SuperflexNameInfo superflexInfo : superflexInfos) {
			List<String> filteredListToDelete = removeTestedDrugsFromList(listToDelete, infos.get(superflexInfo.getPairCardName()));
			if (!filteredListToDelete.isEmpty()) {
				// second, remove any drugs not in the pair
				filteredListToDelete = removeDrugsNotInPairFromList(filteredListToDelete, superflexInfo.getPairCardName(), cardWithDeducedDrugInfo);
				if (!filteredListToDelete.isEmpty()) {
					// this is the drug combined name of the superflexed drug
					AntibioticSortOrder sortOrder = getAntibioticSortOrder(superflexInfo.getCombinedPairName());
					if (sortOrder != null) {
						sortOrder.getDrugList().removeAll(filteredListToDelete);
						session.saveOrUpdate(sortOrder);
					}
				}
			}
		}
	}
	
	private ASTCardDefinitionOrganizer getASTCardDefinitionOrganizer() {
		// Builds the organizer's card map and superflex pairings from all AST card definitions.
		ASTCardDefinitionOrganizer organizer = new ASTCardDefinitionOrganizer();
		ASTCardDefinition[] cardDefs = astCardMaintenanceBS.getASTCardDefs();
		organizer.organizeForSuperFlex(cardDefs);
		return organizer;
	}
	
	private List<String> removeTestedDrugsFromList(List<String> listToDelete, List<ASTCardDefinitionOrganizerInfo> organizerInfos) {
		// Works on a copy so the caller's list stays intact across the loop over several pairs.
		// Only entries that are not deduced, that is tested on the pair card, are removed.
		List<String> filteredListToDelete = new ArrayList<>(listToDelete);
		for (ASTCardDefinitionOrganizerInfo organizerInfo : organizerInfos) {
			// First, remove any drugs that also exist in the pair card's TESTED section
			if (!organizerInfo.isDeduced())
				if (listToDelete.contains(organizerInfo.getDrugName()))
					filteredListToDelete.remove(organizerInfo.getDrugName());
		}
		return filteredListToDelete;
	}
	
	private List<String> removeDrugsNotInPairFromList(List<String> listToDelete, String cardName, CardConfigInfo[] cardWithDeducedDrugInfo) {
		// Only the first info whose card name equals the pair card name is examined, because of
		// the break. If none matches, the list comes back unchanged.
		List<String> filteredListToDelete = new ArrayList<>(listToDelete);
		for (CardConfigInfo info : cardWithDeducedDrugInfo) {
			if (info.getCardName().equals(cardName)) {
				for (DeducedDrugInfo currentDeducedInfo : info.getDeducedDrugList()) {		
					String drugName = currentDeducedInfo.getDrugInfo().getDrugName();
					if (listToDelete.contains(drugName))
						if (currentDeducedInfo.isAlreadyDeduced())
							filteredListToDelete.remove(drugName);
				}
				break;
			}
		}
		return filteredListToDelete;
	}
	
	/**
	 * Collects the drug names on this card whose entries are not flagged as already deduced.
	 */
	private List<String> getDeducedDrugsToDelete(CardConfigInfo currentCardInfo) {
		List<String> listToDelete = new ArrayList<>();
		for (DeducedDrugInfo currentDeducedInfo : currentCardInfo.getDeducedDrugList()) {
			if (!currentDeducedInfo.isAlreadyDeduced())
				listToDelete.add(currentDeducedInfo.getDrugInfo().getDrugName());
		}
		return listToDelete;
	}
	
	/**
	 * @param violationBS the violationBS to set
	 */
	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}
	
	@Override
	public ViewPrelimResultsEnum getViewPrelimResultsEnum() {
		return getASTConfig().getViewPrelimResults();
	}

	/**
	 * @param antibioticBS the antibioticBS to set
	 */
	public void setAntibioticBS(AntibioticBS antibioticBS) {
		this.antibioticBS = antibioticBS;
	} 
	
	
	/**
	 * Every config read and in-place update in this class goes through this call, which fetches
	 * the single instance from the DA each time.
	 */
	public ASTConfig getASTConfig() {
		// get the single instance TODO add handling for either null
		// returned or exception throw
		return astConfigDA.getSingleInstance();
	}

	/**
	 * @param astCardMaintenanceBS the astCardMaintenanceBS to set
	 */
	public void setAstCardMaintenanceBS(ASTCardMaintenanceBS astCardMaintenanceBS) {
		this.astCardMaintenanceBS = astCardMaintenanceBS;
	}

	/**
	 * @param cardDefinitionBS the cardDefinitionBS to set
	 */
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * @param astConfigDA the astConfigDA to set
	 */
	public void setAstConfigDA(ASTConfigurationDA astConfigDA) {
		this.astConfigDA = astConfigDA;
		
	}
	
	/**
	 * @param kbOrgDA the kbOrgDA to set
	 */
	public void setKbOrgDA(KBOrganismDA kbOrgDA) {
		this.kbOrgDA = kbOrgDA;
	}
}
